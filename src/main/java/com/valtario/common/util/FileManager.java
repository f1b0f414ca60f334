/*
 * Builds and names folders under a per-app directory on external storage, and turns remote file
 * paths into local relative paths. Most create methods call createBaseDir, which returns null when
 * storage is not writable and otherwise makes the base folder. Each then appends its own subfolder
 * constant, makes that folder if absent, and returns its absolute path with a trailing separator.
 * The get variants only build path strings and create nothing. createApkFile also sets the static
 * updateDir and updateFile, which stay null until it runs with writable storage.
 */
package com.valtario.common.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileManager {

    private static FileManager fileManager;
    /**
     * Set only by createApkFile.
     */
    public static File updateDir = null;
    public static File updateFile = null;

    private FileManager(){}

    /**
     * The instance methods use no instance fields, so any returned object behaves the same.
     */
    public static FileManager getFileManager(){
        return (fileManager == null) ? new FileManager() : fileManager;
    }

    /**
     * 根据文件目录获取文件目录中的所有文件名称
     * @param path 文件目录
     * @return 所有文件名称的list集合 allFileName，目录不存在或不是目录时为null
     */
    public static List<String> getFileNamesOfDir(String path) {
        // Stays null for an empty path or a non-directory, which differs from an empty list for a
        // directory holding no plain files.
        List<String> allFileName = null;
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file.isDirectory()){
                allFileName = new ArrayList<String>();
                File[] fileList = file.listFiles();
                for(File childFile:fileList){
                    // Subfolders are skipped, and only bare names are collected, not full paths.
                    if (childFile.isFile()){
                        allFileName.add(childFile.getName());
                    }
                }
            }
        }
        return allFileName;
    }




    /**
     * 获取基础目录并构建该目录
     *
     * @return 当前基础目录绝对路径
     */
    private static final String createBaseDir() {

        // When storage is not writable, null is returned, and each caller stops on that null.
        boolean writable = Utils.isSdcardWritable();

        if (writable) {

            // The result has the form <external root>/com.valtario.psvep.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

            String dirFile = path + APP_PAGE_NAME;

            File mFile = new File(dirFile);

            boolean isExist = mFile.exists();

            if (!isExist && !mFile.isDirectory()) {

                // mkdirs also creates any missing parent folders.
                mFile.mkdirs();
            }

            // This path has no trailing separator, which is why the subfolder constants begin with
            // a slash.
            return mFile.getAbsolutePath();

        } else {

            return null;
        }
    }

    /**
     * 获取当前BaseDir
     * @return path
     */
    public static final File getPosunDir(){

        // Unlike createBaseDir, this creates nothing: it returns null both when storage is not
        // writable and when the folder does not exist yet.
        boolean writable = Utils.isSdcardWritable();
        String path;
        if (writable) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_PAGE_NAME;
            File mFile = new File(path);
            return mFile.exists() ? mFile : null;
        }
        return null;
    }

    /**
     * 获取baseDir
     * @return
     */
    public final String getBaseDir(){
        // Gives the same path as createBaseDir without creating the folder.
        boolean writable = Utils.isSdcardWritable();

        if (writable) {

            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

            String dirFile = path + APP_PAGE_NAME;

            return dirFile;

        } else {
            return null;
        }
    }


    /**
     * 创建file目录
     *
     * @return String
     */
    public final String createFileDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        // FILE_DIR begins with a slash, so this gives <base>/file. The trailing separator returned
        // below lets callers append a file name directly.
        String dirFile = path + FILE_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }

    /**
     * 获取img资源
     *
     * @return String
     */
    public final String createImgDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + IMG_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }

    /**
     * 获取考勤图片路径
     *
     * @return String
     */
    public final String createAttendDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + ATTEND_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }

    /**
     * 拜访
     *
     * @return String
     */
    public final String createVisitDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + VISIT_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }

    /**
     * 竞品
     *
     * @return String
     */
    public final String createCompetDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + COMPET_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }

    /**
     * 其它拜访
     *
     * @return String
     */
    public final String createOtherReportDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + OTHET_REPORT_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }

    /**
     * 销售报告
     *
     * @return String
     */
    public final String createSaleReportDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + SALES_REPORT_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }

    /**
     * 请付
     *
     * @return String
     */
    public final String createCostDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + COST_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }

    /**
     * Makes <base>/workingDynamic. The constant is public, so commonCreateDir(WORKINGDYNAMIC_DIR)
     * reaches the same folder.
     */
    public final String createWorkingDynamicDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + WORKINGDYNAMIC_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }


    /**
     * General form of the create methods. dirName is appended exactly as given, so it needs a
     * leading slash: "/logistics" gives <base>/logistics/, but "x" would give a sibling folder
     * named com.valtario.psvepx.
     */
    public static final String commonCreateDir(String dirName) {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + dirName;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }


    /**
     * This adds a second level. productDir already ends with a separator, so dirName goes without
     * a slash, as PRODUCT_ACCESSORY_DIR and PRODUCT_ALBUM_DIR do: "album" gives
     * <base>/product/album/.
     */
    public static final String getProductResourceDir(String dirName){
        String productDir = commonCreateDir(PRODUCT_DIR);
        if(productDir == null){
            return null;
        }
        File productResourceDir = new File(productDir+dirName);
        if(!productResourceDir.exists() && !productResourceDir.isDirectory()){
            productResourceDir.mkdirs();
        }
        return productResourceDir.getAbsolutePath() + File.separator;
    }


    /**
     * Passing false for isSeparator drops the trailing separator, for callers that add their own.
     */
    public static final String commonCreateDir(String dirName, boolean isSeparator) {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + dirName;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {
            mFile.mkdirs();
        }
        if (isSeparator)
            return mFile.getAbsolutePath() + File.separator;
        else
            return mFile.getAbsolutePath();
    }

    /**
     * 获取销售报告目录
     * @return
     */
    public final String getSalesReportDir() {
        // Nothing is created and no separator is added. If getBaseDir returns null, Java string
        // joining produces "null/salesReport".
        String path = getBaseDir();
        String dirFile = path + SALES_REPORT_DIR;
        return dirFile;
    }

    /**
     * 获取files目录
     * @return
     */
    public final String getFilesDir() {
        // FILES_DIR (/files) is not FILE_DIR (/file), so this names a different folder from
        // createFileDir.
        String path = getBaseDir();
        String dirFile = path + FILES_DIR;
        return dirFile;
    }

    /**
     * 通知
     *
     * @return String
     */
    public final String createNoticeDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + NOTICE_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }

    /**
     * 根据文件路径获取本地相对路径
     *
     * @param fileName 截取的字符串
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public final String getFillSuffix(String fileName) {
        // The current year and month are parsed to int, so a month of 05 appears as 5 in the path.
        int y = Integer.parseInt(new SimpleDateFormat("yyyy")
                .format(new Date()));
        // 当前月份
        int m = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // The lookbehind matches the empty position just after each "psdcms", so start equals end.
        // The loop keeps the last occurrence.
        Pattern p = Pattern.compile("(?<=psdcms)");
        Matcher matcher = p.matcher(fileName);
        int start = 0;
        int end = 0;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
        }
        // Both values stay 0 only when "psdcms" never occurs, since any match sits at index 6 or
        // later.
        if (start == 0 && end == 0) {
            Utils.W("FileManager in takeSubDir() not found suitable subDir");
            // This fallback keeps the last segment with its slash: "a/b.jpg" gives
            // /img/<year>/<month>/b.jpg.
            return IMG_DIR + "/" + y + "/" + m + fileName.substring(fileName.lastIndexOf("/"), fileName.length());
        }
        // "x/psdcms/img/a.jpg" gives /img/<year>/<month>/a.jpg, built from getFileDir and
        // getFileName.
        return "/" + getFileDir(fileName) + "/" + getFileName(fileName);
    }

    @SuppressLint("SimpleDateFormat")
    public final String getFileDir(String urlPath) {
        int y = Integer.parseInt(new SimpleDateFormat("yyyy")
                .format(new Date()));
        // 当前月份
        int m = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        // An empty input gives "" here, before any matching.
        if (TextUtils.isEmpty(urlPath)) {
            return "";
        }
        Pattern p = Pattern.compile("(?<=psdcms)");
        Matcher matcher = p.matcher(urlPath);
        int start = 0;
        int end = 0;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
        }
        if (start == 0 && end == 0) {
            Utils.W("FileManager in takeSubDir() not found suitable subDir");
            // This fallback has no leading slash, unlike IMG_DIR, because getFillSuffix adds one
            // itself.
            return "img/" + y + "/" + m;
        }
        // start + 1 skips the character after "psdcms", normally the slash, and the folder runs
        // through the last slash. For "x/psdcms/img/a.jpg", start is 8, giving "img/" plus year,
        // "/" and month.
        return urlPath.substring(start + 1, urlPath.lastIndexOf("/") + 1) + y + "/" + m;
    }

    public final String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Returns everything after the last slash. A path with no slash comes back whole, because
        // lastIndexOf gives -1 and the start becomes 0.
        return path.substring(path.lastIndexOf("/") + 1, path.length());
    }

    @SuppressLint("SimpleDateFormat")
    public final String getSalesFillSuffix(String fileName) {
        int y = Integer.parseInt(new SimpleDateFormat("yyyy")
                .format(new Date()));
        // 当前月份
        int m = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        Pattern p = Pattern.compile("(?<=psdcms)");
        Matcher matcher = p.matcher(fileName);
        int start = 0;
        int end = 0;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
        }
        if (start == 0 && end == 0) {
            Utils.W("FileManager in takeSubDir() not found suitable subDir");
            return SALES_REPORT_DIR + "/" + y + "/" + m + fileName.substring(fileName.lastIndexOf("/"), fileName.length());
        }
        return "/" + getFileDir(fileName) + "/" + getFileName(fileName);
    }

    /**
     * 创建apk
     *
     * @param appfileName
     */
    public static final void createApkFile(String appfileName) {

        String path = createBaseDir();
        // When storage is not writable nothing is assigned, so updateDir and updateFile keep their
        // earlier values.
        if (null != path) {
            String dirFile = path + APK_DIR;

            updateDir = new File(dirFile);

            boolean isExist = updateDir.exists();

            if (!isExist && !updateDir.isDirectory()) {

                updateDir.mkdirs();
            }

            // The directory's string form is joined with the name: "app" gives <base>/apk/app.apk.
            // An existing file is left as it is.
            updateFile = new File(updateDir + "/" + appfileName + ".apk");

            if (!updateFile.exists()) {
                try {
                    updateFile.createNewFile();
                } catch (IOException e) {
                    // The IOException is only printed; updateFile stays assigned even if no file
                    // was made.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The base folder name under external storage. It is public, so other code can build the same
     * path.
     */
    public static final String APP_PAGE_NAME = "com.valtario.psvep";
    /**
     * Subfolder names begin with a slash because createBaseDir returns a path without a trailing
     * separator.
     */
    private static final String FILE_DIR = "/file";
    private static final String IMG_DIR = "/img";
    private static final String ATTEND_DIR = "/attend";
    private static final String VISIT_DIR = "/visit";
    private static final String COMPET_DIR = "/compet";
    private static final String OTHET_REPORT_DIR = "/otherReport";
    private static final String SALES_REPORT_DIR = "/salesReport";
    private static final String COST_DIR = "/cost";
    public static final String WORKINGDYNAMIC_DIR = "/workingDynamic";
    private static final String APK_DIR = "/apk";
    public static final String PRODUCT_DIR = "/product";
    private static final String NOTICE_DIR = "/notice";
    private static final String FILES_DIR = "/files";
    public static final String LOGISTICS_SERVICE_DIR = "/logistics"; // 物流管家本地图片目录

    public static final String CUSTOMER_SERVICE_DIR = "/customerService"; // 客服报告本地图片目录

    /*******产品目录下的附件和专辑目录**********/
    public static final String PRODUCT_ACCESSORY_DIR = "accessory";
    /**
     * These two names have no leading slash, because getProductResourceDir appends them after a
     * trailing separator.
     */
    public static final String PRODUCT_ALBUM_DIR = "album";


    /**
     * Gives the same result as commonCreateDir(LOGISTICS_SERVICE_DIR) but needs an instance.
     */
    public final String createLogisticsReportDir() {

        String path = createBaseDir();
        if (null == path) {

            return null;
        }

        String dirFile = path + LOGISTICS_SERVICE_DIR;

        File mFile = new File(dirFile);

        boolean isExist = mFile.exists();

        if (!isExist && !mFile.isDirectory()) {

            mFile.mkdirs();
        }

        return mFile.getAbsolutePath() + File.separator;
    }
}

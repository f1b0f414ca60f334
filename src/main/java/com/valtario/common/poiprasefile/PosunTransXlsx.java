package com.valtario.common.poiprasefile;

import android.net.Uri;
import android.text.TextUtils;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFPictureData;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Excel 2007（.xlsx）转HTML：每个工作表一个表格（含合并单元格，单元格按Excel的显示格式），图片存放在HTML同一目录下并附在最后
 */
public class PosunTransXlsx extends TransOfficeToHtml {

    private XSSFWorkbook workbook;

    public PosunTransXlsx(String docName, String savePath, IAsncyLoadeHtmlCallback callback) {
        super(docName, savePath, callback);
    }

    @Override
    public void getBufferByte() {
        InputStream in = null;
        try {
            in = new FileInputStream(mfile);
            workbook = new XSSFWorkbook(in);
            saveImage();

            StringBuilder html = new StringBuilder();
            html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
            html.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>");
            html.append("<title>").append(TextUtils.htmlEncode(fileName)).append("</title></head><body>");
            DataFormatter formatter = new DataFormatter();
            // 公式单元格显示文件里保存的计算结果
            formatter.setUseCachedValuesForFormulaCells(true);
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                appendSheet(html, workbook.getSheetAt(i), formatter);
            }
            List<XSSFPictureData> pictures = workbook.getAllPictures();
            for (int i = 0; i < pictures.size(); i++) {
                html.append("<img style=\"max-width:100%\" src=\"")
                        .append(Uri.encode(imageName(i, pictures.get(i)))).append("\"/>");
            }
            html.append("</body></html>");

            outbytestream = new ByteArrayOutputStream();
            outbytestream.write(html.toString().getBytes("utf-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void saveImage() {
        List<XSSFPictureData> pictures = workbook.getAllPictures();
        for (int i = 0; i < pictures.size(); i++) {
            writeImage(imageName(i, pictures.get(i)), pictures.get(i).getData());
        }
    }

    private void appendSheet(StringBuilder html, XSSFSheet sheet, DataFormatter formatter) {
        html.append("<h2>").append(TextUtils.htmlEncode(sheet.getSheetName())).append("</h2>");
        html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\" style=\"border-collapse:collapse\">");
        List<CellRangeAddress> regions = sheet.getMergedRegions();
        for (int r = 0; r <= sheet.getLastRowNum(); r++) {
            XSSFRow row = sheet.getRow(r);
            html.append("<tr>");
            for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
                CellRangeAddress merged = mergedRegion(regions, r, c);
                if (merged == null) {
                    html.append("<td>");
                } else if (merged.getFirstRow() == r && merged.getFirstColumn() == c) {
                    html.append("<td rowspan=\"").append(merged.getLastRow() - r + 1)
                            .append("\" colspan=\"").append(merged.getLastColumn() - c + 1).append("\">");
                } else {
                    continue; // 被合并单元格覆盖
                }
                html.append(TextUtils.htmlEncode(formatter.formatCellValue(row.getCell(c)))).append("</td>");
            }
            html.append("</tr>");
        }
        html.append("</table>");
    }

    private CellRangeAddress mergedRegion(List<CellRangeAddress> regions, int row, int column) {
        for (CellRangeAddress region : regions) {
            if (region.isInRange(row, column)) {
                return region;
            }
        }
        return null;
    }

    private String imageName(int index, XSSFPictureData picture) {
        return fileName + "_" + index + "." + picture.suggestFileExtension();
    }
}

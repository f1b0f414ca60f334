package com.valtario.common.poiprasefile;

import android.net.Uri;
import android.text.TextUtils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.PictureData;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Excel 转HTML：每个工作表一个表格（含合并单元格），图片存放在HTML同一目录下并附在最后
 */
public class PosunTransXls extends TransOfficeToHtml {

    private Workbook workbook;
    private List<? extends PictureData> pictures;

    public PosunTransXls(String docName, String savePath, IAsncyLoadeHtmlCallback callback) {
        super(docName, savePath, callback);
    }

    @Override
    public void getBufferByte() {
        try {
            workbook = WorkbookFactory.create(mfile, null, true);
            pictures = workbook.getAllPictures();
            saveImage();

            DataFormatter formatter = new DataFormatter();
            // 公式单元格显示保存时的计算结果
            formatter.setUseCachedValuesForFormulaCells(true);
            StringBuilder html = new StringBuilder();
            html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
            html.append("<title>").append(TextUtils.htmlEncode(fileName)).append("</title></head><body>");
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                appendSheet(html, workbook.getSheetAt(i), formatter);
            }
            for (int i = 0; i < pictures.size(); i++) {
                html.append("<p><img style=\"max-width:100%\" src=\"")
                        .append(Uri.encode(imageName(i, pictures.get(i)))).append("\"/></p>");
            }
            html.append("</body></html>");

            outbytestream = new ByteArrayOutputStream();
            outbytestream.write(html.toString().getBytes("utf-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (workbook != null) workbook.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void saveImage() {
        for (int i = 0; i < pictures.size(); i++) {
            writeImage(imageName(i, pictures.get(i)), pictures.get(i).getData());
        }
    }

    private void appendSheet(StringBuilder html, Sheet sheet, DataFormatter formatter) {
        // 合并区域：左上角单元格带 rowspan/colspan，其余被覆盖的单元格不输出
        Map<String, CellRangeAddress> mergedStart = new HashMap<String, CellRangeAddress>();
        Set<String> mergedCovered = new HashSet<String>();
        for (CellRangeAddress region : sheet.getMergedRegions()) {
            mergedStart.put(region.getFirstRow() + "," + region.getFirstColumn(), region);
            for (int r = region.getFirstRow(); r <= region.getLastRow(); r++) {
                for (int c = region.getFirstColumn(); c <= region.getLastColumn(); c++) {
                    if (r != region.getFirstRow() || c != region.getFirstColumn()) {
                        mergedCovered.add(r + "," + c);
                    }
                }
            }
        }
        int maxColumn = 0;
        for (Row row : sheet) {
            maxColumn = Math.max(maxColumn, row.getLastCellNum());
        }

        html.append("<h3>").append(TextUtils.htmlEncode(sheet.getSheetName())).append("</h3>");
        html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\" style=\"border-collapse:collapse\">");
        for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            html.append("<tr>");
            for (int c = 0; c < maxColumn; c++) {
                String key = r + "," + c;
                if (mergedCovered.contains(key)) {
                    continue;
                }
                html.append("<td");
                CellRangeAddress region = mergedStart.get(key);
                if (region != null) {
                    html.append(" rowspan=\"").append(region.getLastRow() - region.getFirstRow() + 1).append("\"");
                    html.append(" colspan=\"").append(region.getLastColumn() - region.getFirstColumn() + 1).append("\"");
                }
                html.append(">");
                Cell cell = row == null ? null : row.getCell(c);
                String text = cell == null ? "" : formatter.formatCellValue(cell);
                html.append(TextUtils.isEmpty(text) ? "&nbsp;" : TextUtils.htmlEncode(text).replace("\n", "<br/>"));
                html.append("</td>");
            }
            html.append("</tr>");
        }
        html.append("</table>");
    }

    private String imageName(int index, PictureData picture) {
        return fileName + "_" + index + "." + picture.suggestFileExtension();
    }
}

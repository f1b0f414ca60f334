/*
 * Shared storage path constants for the analytical word files and their library folder.
 */
package com.valtario.skydrive;

public class AplicationBaseConfig {
    public static String BASE_FILE="/sdcard/analyticalword/";
    public static String  BASE_WORD_FILE_DIR="/sdcard/analyticalword/library";
    public static String BASE_WORD_FILE="analyticalword/library";

}

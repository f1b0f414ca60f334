/*
 * Receives the result string once an Office-to-HTML conversion has finished writing.
 */
package com.valtario.common.poiprasefile;

public interface IAsncyLoadeHtmlCallback {
    // 异步加载html
    void execute(String result);
}

package com.velvetro.smartfanmi.utils;

/**
 * Progress and outcome of an HttpUrlConn upload.
 */
public interface UploadLinsener {
    // the part of the body sent so far, 0 to 1
    void uploading(double s);

    void uploadFail(String s);

    // the server's reply
    void uploadSucsess(String s);
}

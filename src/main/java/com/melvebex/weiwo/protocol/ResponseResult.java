package com.melvebex.weiwo.protocol;

import java.io.Serializable;

/** Base of every response bean: the server's errno and errmsg, and the raw data text where it is kept as a string. */
public class ResponseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errno;
    private String errmsg;
    private String msg;

    public ResponseResult() {
    }

    public ResponseResult(String errno, String errmsg, String msg) {
        this.errno = errno;
        this.errmsg = errmsg;
        this.msg = msg;
    }

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errno=" + errno + ", errmsg=" + errmsg + ", msg=" + msg + "}";
    }
}

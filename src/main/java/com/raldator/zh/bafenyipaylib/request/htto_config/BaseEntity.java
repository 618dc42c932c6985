/*
 * Generic response envelope whose public fields let a reflective JSON mapper fill whichever ones a
 * reply contains. A payload of type T may land in data, Data, result or AS, and the status may
 * land in the int code or the String ResultCode.
 */
package com.raldator.zh.bafenyipaylib.request.htto_config;

import java.io.Serializable;

public class BaseEntity<T> implements Serializable {

    public String totalmoney;
    public String totalinter;
    public String lastUpdateTime;//最后更新时间

    public int total;

    public String level;

    public String msg;
    /**
     * Numeric status, kept apart from the String ResultCode; the two are never synchronized.
     */
    public int code;
    public T data;
    public String ResultCode;
    public String ResultMessage;
    public T result;
    public T AS;

    /**
     * Capital-D field, distinct from lowercase data; only setmData and getmData reach it.
     */
    public T Data;

    public T getAS() {
        return AS;
    }

    public void setAS(T AS) {
        this.AS = AS;
    }

    /**
     * Writes Data, not data, so getData will not see this value.
     */
    public void setmData(T data) {

        Data = data;
    }

    public T getmData() {

        return Data;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String updateTime) {
        this.lastUpdateTime = updateTime;
    }

    public String getTotalmoney() {

        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getTotalinter() {

        return totalinter;
    }

    public void setTotalinter(String totalinter) {
        this.totalinter = totalinter;
    }

    public int getTotal() {

        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

/*
 * Immutable success flag returned by FTP operations such as download.
 */
package com.synero.strongim.ftp;

/**
 * FTP操作结果
 */
public class Result {

    private final boolean succeed;

    public Result(boolean succeed) {
        this.succeed = succeed;
    }

    /**
     * 操作是否成功
     */
    public boolean isSucceed() {
        return succeed;
    }
}

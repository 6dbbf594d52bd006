package com.duowan.supersdk.result;

/**
 * One outcome the channel layer reports to the game (category 0 init, 1 login, 2 logout, 3 pay,
 * 4 exit).
 */
public class DwResult {
    public int category;
    public boolean success;
    public int code;
    public String reason;

    @Override
    public String toString() {
        return String.format("[category:%d][success:%s][code:%d][reason:%s]",
                category, String.valueOf(success), code, reason);
    }
}

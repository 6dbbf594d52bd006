package com.duowan.supersdk.result;

/**
 * The game's receiver of the channel layer's results.
 */
public interface IResultListener {
    void onResult(DwResult result);
}

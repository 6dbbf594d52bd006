package com.duowan.client.proxy.result;

/**
 * The game's receiver of the SDK's results (init, login, logout, pay).
 */
public interface IResultNotifier {
    void onResult(Result result);
}

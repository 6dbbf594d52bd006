package com.yy.yyplaysdk;

import com.google.gson.Gson;
import com.yy.yyplaysdk.model.BaseModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the SDK server's envelope (code, message, description, data) and answers on the main
 * thread: code 0 gives onResponse with the whole answer parsed into the class (a BaseModel
 * whose data field takes the data), or the raw body for String; another code gives
 * onReceivedError; no readable answer gives onFailure.
 */
public abstract class ApiCallback implements Callback {
    private static final Gson GSON = new Gson();
    private final Class<?> modelClass;

    public ApiCallback(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    public abstract void onFailure(Request request, IOException e);

    public abstract void onResponse(Object response);

    public abstract void onReceivedError(int code, String message, String description);

    @Override
    public void onFailure(final Call call, final IOException e) {
        TaskDispatcher.getInstance().post(1, new Runnable() {
            @Override
            public void run() {
                onFailure(call.request(), e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            final String body = response.body().string();
            final BaseModel envelope = GSON.fromJson(body, BaseModel.class);
            final Object model = envelope.getCode() != 0 ? null
                    : modelClass == String.class ? body : GSON.fromJson(body, modelClass);
            TaskDispatcher.getInstance().post(1, new Runnable() {
                @Override
                public void run() {
                    if (envelope.getCode() == 0) {
                        onResponse(model);
                    } else {
                        onReceivedError(envelope.getCode(), envelope.getMessage(), envelope.getDescription());
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
        } finally {
            response.close();
        }
    }
}

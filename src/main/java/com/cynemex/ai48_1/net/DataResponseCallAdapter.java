/*
 * Retrofit asks the Factory for each service method, and only methods declared to return
 * DataResponse get this adapter. Because execute blocks, such methods must be called off the main
 * thread, e.g. inside AppExecutors.runNetworkIO, with results posted back through runOnUi.
 */
package com.cynemex.ai48_1.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return DataResponse<T> directly: the call is executed at once on the calling thread,
 * and a failed call becomes a DataResponse that is not a success.
 */
public class DataResponseCallAdapter<R> implements CallAdapter<R, DataResponse<?>> {
    private final Type returnType;

    public DataResponseCallAdapter(Type returnType) {
        this.returnType = returnType;
    }

    @Override
    public Type responseType() {
        return returnType;
    }

    @Override
    public DataResponse<?> adapt(Call<R> call) {
        try {
            Response<R> response = call.execute();
            if (response.isSuccessful() && response.body() instanceof DataResponse) {
                return (DataResponse<?>) response.body();
            }
            // A non-2xx reply, or a body that is not a DataResponse, keeps the HTTP code, e.g. 500
            // gives "服务器错误(500)"; a 200 with a null body keeps 200, so success() is true with null
            // data.
            return new DataResponse<>(response.code(), "服务器错误(" + response.code() + ")");
        } catch (IOException e) {
            e.printStackTrace();
            // -1 marks a transport failure and never equals 200.
            return new DataResponse<>(-1, "网络连接失败，请稍后再试");
        }
    }

    public static class Factory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // The full DataResponse<T> type becomes responseType, so the converter parses the
            // whole envelope.
            return getRawType(returnType) == DataResponse.class ? new DataResponseCallAdapter<>(returnType) : null;
        }
    }
}

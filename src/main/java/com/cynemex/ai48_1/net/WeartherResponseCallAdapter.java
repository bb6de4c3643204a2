/*
 * A Retrofit CallAdapter that turns a Call into a Weaterinfos value synchronously. adapt executes
 * the call on the calling thread and returns the body when it is a Weaterinfos. Non-2xx responses,
 * other body types and IOExceptions all produce Weaterinfos(-1). responseType returns the
 * constructor's type, which Retrofit uses to pick the body converter.
 */
package com.cynemex.ai48_1.net;

import android.util.Log;

import com.cynemex.ai48_1.net.common.dto.Weaterinfos;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

public class WeartherResponseCallAdapter<R,T> implements CallAdapter<R, Weaterinfos>  {
    private Type returnType;

    public WeartherResponseCallAdapter(Type returnType) {
        this.returnType = returnType;
    }

    @Override
    public Type responseType() {
        Log.d("lhp","dataResponse adapt, reponseType");
        return returnType;
    }

    @Override
    public Weaterinfos adapt(Call<R> call) {
        Log.d("lhp", "dataResponse adapt");
        try {
            // execute blocks the calling thread until the response arrives or fails.
            Response<R> response = call.execute();
            if(response.isSuccessful()) {
                Log.d("lhp", "dataResponse adapt---success");
                R body = response.body();
                // instanceof is false for a null body, so an empty successful response also falls
                // into the -1 result.
                if(body instanceof  Weaterinfos) {
                    Log.d("lhp", "dataResponse adapt---right type");
                    return (Weaterinfos) body;
                }else {
                    Log.d("lhp", "dataResponse adapt---wrong type");
                    return new Weaterinfos(-1);
                }
            }else {
                Log.d("lhp", "dataResponse adapt---fail");
                return new Weaterinfos(-1);
            }
        } catch (IOException e) {
            e.printStackTrace();
                return new Weaterinfos(-1);
        }
    }
}

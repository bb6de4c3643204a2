/*
 * Declares the backend's JSON POST endpoints for Retrofit; each body object is serialized by Gson
 * and each answer arrives wrapped in DataResponse. The calls block, so HttpManager,
 * InterfaceManager and AiInterface run them inside AppExecutors.runNetworkIO, since Android
 * rejects network access on the main thread.
 */
package com.cynemex.ai48_1.net.common;

import com.cynemex.ai48_1.net.BaseDto;
import com.cynemex.ai48_1.net.DataResponse;
import com.cynemex.ai48_1.net.common.dto.AiTextDto;
import com.cynemex.ai48_1.net.common.dto.AlyunMobileOneclickLoginDto;
import com.cynemex.ai48_1.net.common.dto.DeleteUserDto;
import com.cynemex.ai48_1.net.common.dto.FeedbackDto;
import com.cynemex.ai48_1.net.common.dto.FindUserPasswordByOrderDto;
import com.cynemex.ai48_1.net.common.dto.RefreshTokenDto;
import com.cynemex.ai48_1.net.common.dto.RegisterUserDto;
import com.cynemex.ai48_1.net.common.dto.SmsCodeDto;
import com.cynemex.ai48_1.net.common.dto.UseCountDto;
import com.cynemex.ai48_1.net.common.vo.FindUserPasswordByOrderVO;
import com.cynemex.ai48_1.net.common.vo.FreeUseCountVO;
import com.cynemex.ai48_1.net.common.vo.LoginVO;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's backend. Every method runs at once on the calling thread (DataResponseCallAdapter).
 */
public interface CommonApiService {

    /**
     * Paths carry no leading slash, so Retrofit resolves them under BASE_URL's path rather than
     * the host root.
     */
    @POST("api/config")
    DataResponse<Map<String, String>> getConfigs(@Body BaseDto dto);

    @POST("api/user/sms")
    DataResponse<Object> sendSmsCode(@Body SmsCodeDto dto);

    @POST("api/user/register")
    DataResponse<Object> register(@Body RegisterUserDto dto);

    @POST("api/user/login")
    DataResponse<LoginVO> loginNew(@Body RegisterUserDto dto);

    @POST("api/user/loginOneKey")
    DataResponse<LoginVO> loginSingle(@Body AlyunMobileOneclickLoginDto dto);

    /**
     * The body's token is encrypted with the client's key, and the returned LoginVO's refresh
     * token is encrypted with the same key.
     */
    @POST("api/user/refreshToken")
    DataResponse<LoginVO> refreshToken(@Body RefreshTokenDto dto);

    @POST("api/user/delete")
    DataResponse<Object> deleteUser(@Body DeleteUserDto dto);

    @POST("api/useCount/get")
    DataResponse<List<FreeUseCountVO>> getUseCount(@Body BaseDto dto);

    @POST("api/useCount/add")
    DataResponse<Object> addUseCount(@Body UseCountDto dto);

    @POST("api/feedback")
    DataResponse<Object> feedback(@Body FeedbackDto dto);

    @POST("api/order/findPassword")
    DataResponse<FindUserPasswordByOrderVO> findUserPasswordByOrder(@Body FindUserPasswordByOrderDto dto);

    /**
     * Data true means the text passed; AiInterface turns false or null into -1.
     */
    @POST("api/text/audit")
    DataResponse<Boolean> textAudit(@Body AiTextDto dto);
}

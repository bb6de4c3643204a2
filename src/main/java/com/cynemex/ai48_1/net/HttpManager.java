/*
 * Sends feedback and order-based password resets to the backend and reports each outcome through a
 * callback interface. The blocking CommonApiService call and the callback run in the same
 * AppExecutors.runNetworkIO task, so UI callers must switch threads themselves.
 */
package com.cynemex.ai48_1.net;

import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.FeedbackDto;
import com.cynemex.ai48_1.net.common.dto.FindUserPasswordByOrderDto;
import com.cynemex.ai48_1.net.common.vo.FindUserPasswordByOrderVO;
import com.cynemex.ai48_1.util.CredentialHasher;

/**
 * Feedback and password reset requests; callbacks arrive on a network thread.
 */
public class HttpManager {

    public interface ISendCode {
        //空字符串表示成功，否则为错误信息
        void callback(String code);
    }

    public interface IFindUserPasswordByOrderVO {
        /**
         * Receives the server's data only when the response reports success; otherwise error gets
         * the server's message.
         */
        void callbackIFindUserPasswordByOrderVO(FindUserPasswordByOrderVO findUserPasswordByOrderVO);

        void error(String message);
    }

    public static void sendCallback(ISendCode callback, FeedbackDto feedbackDto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Object> response = HttpUtils.getInstance().getService(CommonApiService.class).feedback(feedbackDto);
            callback.callback(response.success() ? "" : response.getMessage());
        });
    }

    public static void findUserPasswordByOrder(String orderNo, String password, IFindUserPasswordByOrderVO callback) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<FindUserPasswordByOrderVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .findUserPasswordByOrder(new FindUserPasswordByOrderDto(orderNo, CredentialHasher.encode(password)));
            if (response.success()) {
                callback.callbackIFindUserPasswordByOrderVO(response.getData());
            } else {
                callback.error(response.getMessage());
            }
        });
    }
}

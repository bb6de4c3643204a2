package com.cynemex.ai48_1.net;

/**
 * Document conversion service named by net/srv's ConvertTaskStateFetcher; nothing calls a member of it.
 */
public interface DocConvertApi {
}

package org.caldador.register.server.out.copyApi;

import java.util.List;

import org.caldador.register.entry.out.domain.QuickMsgBo;

/**
 * 获取最新公告
 */
public interface QuickMsgService {
    /**
     * The exposed names differ from the Java names. unionId is published as userId.
     */
    List<QuickMsgBo> getTopN(@ParameterName("userId") String unionId, @ParameterName("moduleId") String moduleId, @ParameterName("topN") int topN);
}

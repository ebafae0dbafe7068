/*
 * Declares a synchronous lookup of the newest QuickMsgBo entries, with every parameter named
 * through ParameterName.
 */
package org.caldador.register.server.out.copyApi;

import java.util.List;

import org.caldador.register.entry.out.domain.QuickMsgBo;

/**
 * 获取最新公告
 */
public interface QuickMsgService {
    List<QuickMsgBo> getTopN(@ParameterName("userId") String userId, @ParameterName("moduleId") String moduleId, @ParameterName("topN") int topN);
}

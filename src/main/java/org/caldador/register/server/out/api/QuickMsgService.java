/*
 * Declares one query taking a userId, moduleId and int topN, and returning a list of QuickMsgBo.
 */
package org.caldador.register.server.out.api;

import java.util.List;

import org.caldador.register.entry.out.domain.QuickMsgBo;

public interface QuickMsgService {
    List<QuickMsgBo> getTopN(@ParameterName("userId")String userId,@ParameterName("moduleId") String moduleId,@ParameterName("topN") int topN);
}

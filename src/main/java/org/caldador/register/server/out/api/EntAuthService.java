package org.caldador.register.server.out.api;

import java.util.List;
import java.util.Map;

/**
 * Both methods are keyed by regNo; getList also takes serviceCode.
 */
public interface EntAuthService {
    /**
     *  获取电子营业执照
     * @param regNo
     * @return
     */
    public String getECert(@ParameterName("regNo") String regNo);

    /***
     * 获取信息
     * @param regNo
     * @param serviceCode
     * @return
     */
    public List<Map<String,String>> getList(@ParameterName("regNo") String regNo, @ParameterName("serviceCode") String serviceCode);

}

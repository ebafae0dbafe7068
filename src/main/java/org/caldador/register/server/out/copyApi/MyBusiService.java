package org.caldador.register.server.out.copyApi;

/**
 * 我的业务定制设置
 */
public interface MyBusiService {

}

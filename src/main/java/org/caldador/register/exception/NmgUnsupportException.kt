package org.caldador.register.exception

/**
 * A service method this region (内蒙古) does not offer; method names it.
 */
class NmgUnsupportException(val method: String) : RuntimeException("不支持的方法:$method")

package org.caldador.register.entry.request

/**
 * A name-check form: allDataMap is sent by saveName, submit and saveOrUpdateInvEnt (which add to it),
 * simpleDataMap by foundCheck.
 */
class NameCheckInput {
    val allDataMap: MutableMap<String, Any?> = HashMap()
    val simpleDataMap: MutableMap<String, Any?> = HashMap()
}

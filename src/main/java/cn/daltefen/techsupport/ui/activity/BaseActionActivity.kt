package cn.daltefen.techsupport.ui.activity

/**
 * Layout resource id kept as a top-level constant so any file can reference it.
 */
const val DEFAULT_CONTENTVIEW = R.layout.activity_base_action

package com.lib.request

/** A node list as the resource server answers it. */
class JsonResult<T>(var nodes: ArrayList<NodeBean<T>>?, var version: String?)

package com.lib.request

/** One entry of a node list: its name, its preview zip url and its typed resources. */
class NodeBean<T>(var name: String, var preview: String, var resources: T)

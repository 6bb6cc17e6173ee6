package com.gj.basemodule.network

enum class RequestMethod {
    GET, POST
}

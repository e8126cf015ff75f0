package com.zaltatro.shanbao.network.login

/**
 * Answer of a login call: status 1 is success; error_code and error_msg tell why not.
 */
class LoginResult<T>(
    var status: Int = 0,
    var error_code: Int = 0,
    var error_msg: String? = null,
    var data: T? = null
) {
    val isSuccess: Boolean get() = status == 1
    val errorCode: Int get() = error_code
    val message: String? get() = error_msg
}

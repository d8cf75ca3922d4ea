package com.eltator.ivwen.service

/**
 * The login module's service as its implementation declares it (registered under LoginService).
 */
interface ILoginService : LoginService

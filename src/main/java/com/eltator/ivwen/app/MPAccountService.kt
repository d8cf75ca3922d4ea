package com.eltator.ivwen.app

/**
 * The signed-in account as the screens' models receive it (injected by the module components);
 * the account itself lives in the account preferences that [AccountServiceAdapter] wraps.
 */
interface MPAccountService

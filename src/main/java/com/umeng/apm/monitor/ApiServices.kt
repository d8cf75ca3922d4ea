package com.umeng.apm.monitor

// The Retrofit services that only AppComponent hands out; nothing in the app calls an endpoint on them.
interface ArticleApiService2

interface CommonApiService

interface SupportApiService

interface ExtraApiService

interface InfoService

interface MPPraiseService

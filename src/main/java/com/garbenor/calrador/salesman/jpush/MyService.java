package com.garbenor.calrador.salesman.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * description：极光推送 Service 服务
 */
public class MyService extends JCommonService {
}

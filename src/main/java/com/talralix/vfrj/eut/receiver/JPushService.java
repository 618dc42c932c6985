/*
 * Subclass of JCommonService that adds nothing and keeps all inherited behaviour.
 */
package com.talralix.vfrj.eut.receiver;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}

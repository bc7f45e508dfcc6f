/* Stand-in for the China Telecom EGame pay SDK (cn.egame.terminal.paysdk), which is not rebuilt: its result listener. */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
    void paySuccess(Map<String, String> params);

    void payFailed(Map<String, String> params, int errorInt);

    void payCancel(Map<String, String> params);
}

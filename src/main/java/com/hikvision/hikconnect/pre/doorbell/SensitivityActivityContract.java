/*
 * Empty view contract implemented by SensitivityActivity; it adds nothing to BaseView.
 */
package com.hikvision.hikconnect.pre.doorbell;

import unnamed.BaseContract;

public class SensitivityActivityContract {

    interface SensitivityView extends BaseContract.BaseView{

    }

}

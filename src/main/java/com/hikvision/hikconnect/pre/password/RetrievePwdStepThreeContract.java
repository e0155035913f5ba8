package com.hikvision.hikconnect.pre.password;

public interface RetrievePwdStepThreeContract {
}

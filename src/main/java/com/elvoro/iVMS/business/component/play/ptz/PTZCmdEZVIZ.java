package com.elvoro.iVMS.business.component.play.ptz;

/**
 * PTZ命令类
 */
public class PTZCmdEZVIZ {
}

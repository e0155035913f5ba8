/*
 * Picks a PlayComponent implementation from the runtime type of the parameter object, e.g. a
 * SimplePlayParam gives a RealtimePlayComponent and a CalendarPlayParam gives a PlayBackPCEZVIZ.
 * Any other type, and null, yields null.
 */
package com.elvoro.iVMS.business.component.play;

import unnamed.CalendarPlayParam;
import unnamed.ConvertPlayParam;
import unnamed.LiveViewPCEZVIZ;
import unnamed.LivePlayComponent;
import unnamed.PlayBackPCEZVIZ;
import unnamed.PlayComponent;
import unnamed.PlayParam;
import unnamed.PlaybackPC;
import unnamed.RealtimePlayComponent;
import unnamed.ServerPlayParam;
import unnamed.SimplePlayParam;
import unnamed.StringPlayParam;

public class PlayComponentFactory
{
    /**
     * Types are tested in this order and the first match wins, which matters if one parameter type
     * extends another.
     */
    public static PlayComponent createPlayComponent(PlayParam param) {
        if(param instanceof SimplePlayParam){
            return new RealtimePlayComponent(param);
        }else if (param instanceof ConvertPlayParam){
            return new PlaybackPC(param);
        }else if (param instanceof StringPlayParam){
            return new LivePlayComponent(param);
        }else if (param instanceof ServerPlayParam){
            return new LiveViewPCEZVIZ(param);
        }else if (param instanceof CalendarPlayParam){
            return new PlayBackPCEZVIZ(param);
        }
        return null;
    }
}

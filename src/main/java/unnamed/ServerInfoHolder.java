/*
 * Mutable wrapper around one ServerInfo, set at construction and publicly reassignable.
 */
package unnamed;

import com.videogo.restful.bean.resp.ServerInfo;

public final class ServerInfoHolder {
   public ServerInfo serverInfo = null;

   public ServerInfoHolder(ServerInfo si) {
      this.serverInfo = si;
   }
}

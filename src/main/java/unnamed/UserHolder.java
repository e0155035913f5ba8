/*
 * Mutable wrapper holding one UserDto in a public field.
 */
package unnamed;

import com.videogo.restful.bean.resp.UserDto;

public final class UserHolder {
   public UserDto user;

   public UserHolder(UserDto user) {
      this.user = user;
   }
}

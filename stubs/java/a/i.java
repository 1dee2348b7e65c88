// Stand-in for the Sina weibo SDK (obfuscated as a.*), whose sign-in service can't be had here.
package a;

import java.util.Date;

// A status the service has taken: its text, its picture (PNG bytes, or null) and when it came.
public class i {
  public final String text;
  public final byte[] picture;
  private final Date createdAt = new Date();

  i(String text, byte[] picture) {
    this.text = text;
    this.picture = picture;
  }

  public Date a() {
    return createdAt;
  }

  @Override
  public String toString() {
    return "status [" + text + (picture == null ? "" : ", picture of " + picture.length + " bytes") + ", " + createdAt + "]";
  }
}

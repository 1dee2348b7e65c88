// Stand-in for the Sina weibo SDK (obfuscated as a.*), whose sign-in service can't be had here.
package a.b;

// A picture sent with a status.
public class j {
  public final byte[] data;

  public j(String name, byte[] data) {
    this.data = data;
  }
}

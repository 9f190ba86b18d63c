package app.util2;

// MD5 digest state; abcd starts at the MD5 initial chaining values
public final class DigestState {
  public boolean ready;

  public final int[] abcd;

  /**
   * Sized to one 64-byte MD5 input block.
   */
  public final byte[] buf;  // byte intermediate buffer

  public long byteCount;

  public DigestState() { ready=true; abcd=new int[4]; buf=new byte[64];    abcd[0] = 0x67452301;
    abcd[1] = 0xefcdab89;
    abcd[2] = 0x98badcfe;
    abcd[3] = 0x10325476;
    byteCount = 0; }

}

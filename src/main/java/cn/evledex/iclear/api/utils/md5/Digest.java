/*
 * Message digest contract: bytes go in through update, doFinal writes the result at an offset, and
 * reset allows reuse.
 */
package cn.evledex.iclear.api.utils.md5;

public abstract interface Digest
{
  public abstract String getAlgorithmName();
  
  public abstract int getDigestSize();
  
  public abstract void update(byte input);
  
  public abstract void update(byte[] input, int inOffset, int length);
  
  public abstract int doFinal(byte[] output, int outOffset);
  
  public abstract void reset();
}

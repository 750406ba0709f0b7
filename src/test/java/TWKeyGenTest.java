/*
 * Runs TWKeyGen.main through a helper that captures stdout and stderr, then checks what it writes
 * into a fresh temporary folder. One test reads the public key back as X.509 and the private key
 * as PKCS#8, checks that they share a 512-bit modulus, and rebuilds the expected C array from the
 * public key bytes. Two others check the usage text for a wrong argument count and the error for a
 * non-numeric size.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//=========================================================================
// Tests: TWKeyGen, one for each job of its command line
//=========================================================================

public class TWKeyGenTest
{
  /**
   * Gives each test its own empty directory, so the emptiness check in printsErrorOnBadSize holds.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  //-----------------------------------------------------------------------
  // runs main() and returns what it printed on stdout and on stderr
  //-----------------------------------------------------------------------

  private static String[] run(String... args)
  {
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
    System.setOut(new PrintStream(o));
    System.setErr(new PrintStream(e));
    // Restoring in finally keeps a throwing main from leaving the streams redirected for later
    // tests.
    try
    {
      TWKeyGen.main(args);
    }
    finally
    {
      System.setOut(out);
      System.setErr(err);
    }
    // Index 0 holds stdout and index 1 holds stderr.
    return new String[] { o.toString(), e.toString() };
  }

  @Test
  public void writesKeyPairAndCArray() throws Exception
  {
    String name = new File(tmp.getRoot(), "k").getPath();
    run("512", name);
    KeyFactory kf = KeyFactory.getInstance("RSA");
    byte[] pub = Files.readAllBytes(new File(name+".pub").toPath());
    BigInteger n = ((RSAPublicKey)kf.generatePublic(new X509EncodedKeySpec(pub))).getModulus();
    RSAPrivateKey prv = (RSAPrivateKey)kf.generatePrivate(
      new PKCS8EncodedKeySpec(Files.readAllBytes(new File(name+".prv").toPath())));
    assertEquals(512, n.bitLength());
    assertEquals(n, prv.getModulus());

    StringBuilder c = new StringBuilder("{\n  ");
    for (int i = 0; i < pub.length; i++)
    {
      // Masking with 0xff prints byte -1 as 0xff rather than 0xffffffff.
      c.append(String.format("0x%02x, ", pub[i] & 0xff));
      // Breaks after indexes 7, 15 and so on, giving eight bytes per line.
      if (i%8 == 7) c.append("\n  ");
    }
    assertEquals(c+"\n};", new String(Files.readAllBytes(new File(name+"_pub.c").toPath())));
  }

  @Test
  public void printsUsageOnWrongArguments()
  {
    assertTrue(run("512")[1].contains("java -classpath twkeygen.jar TWKeyGen size keyname"));
  }

  @Test
  public void printsErrorOnBadSize()
  {
    String name = new File(tmp.getRoot(), "k").getPath();
    assertTrue(run("abc", name)[0].contains("ERROR:\nFor input string: \"abc\""));
    // A bad size must write no key files.
    assertEquals(0, tmp.getRoot().list().length);
  }
}

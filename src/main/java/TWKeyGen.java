/*
 * Generates an RSA key pair of the size given on the command line and writes three files named
 * after the given key name: the encoded private key, the encoded public key, and the public key
 * bytes as a C array initializer. A wrong argument count only prints usage; any failure in
 * parsing, generation or writing is caught and its message printed.
 */
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

//=========================================================================
// Utility: TWKeyGen
//=========================================================================

public class TWKeyGen
{
  //-----------------------------------------------------------------------
  // main() method
  //-----------------------------------------------------------------------

  public static void main(String args[])
  {
    System.out.println("TapWave KeyGen Utility (twkeygen)");
    System.out.println("  version   0.03 (development)");
    System.out.println("  Copyright 2003 Sample Author\n");

    // usage assistance
    if (args.length != 2)
    {
      // Expects the key size in bits first, then the base name for the output files.
      System.err.println("USAGE:\n  java -classpath twkeygen.jar TWKeyGen size keyname\n");
    }
    else
    {
      // attempt to build a key?
      try
      {
        String name = args[1];

        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        SecureRandom     rand   = SecureRandom.getInstance("SHA1PRNG", "SUN");  

        // A non-numeric size makes parseInt throw, which reaches the catch below.
        keyGen.initialize(Integer.parseInt(args[0]), rand);
        System.out.println("  + key size = "+args[0]+"\n");

        KeyPair       keyPair = keyGen.generateKeyPair();
        PrivateKey    priv    = keyPair.getPrivate();
        PublicKey     pub     = keyPair.getPublic();

        // output the private key to a file
        FileOutputStream fos = new FileOutputStream(name+".prv");
        fos.write(priv.getEncoded());
        fos.close();
  
        // output the public key to a file
        fos = new FileOutputStream(name+".pub");
        byte[] key = pub.getEncoded();
        fos.write(key);
        fos.close();

        // output the public key as a C array initializer
        fos = new FileOutputStream(name+"_pub.c");
        fos.write("{\n  ".getBytes());
        for (int i = 0; i < key.length; i++)
        {
          // Java bytes are signed, so adding 256 maps -1 to 255, printed as "0xff".
          int   keyw = key[i];
          if (keyw < 0) keyw += 256;
          String str = "0x";
          // Pads single hex digits, so 10 becomes "0x0a".
          if (keyw < 16) str += "0";
          str += Integer.toHexString(keyw)+", ";
          // After every eighth byte (i = 7, 15, ...) starts a new indented line.
          if (i%8 == 7) str += "\n  ";
          fos.write(str.getBytes());
        }
        // The last entry keeps its trailing comma, which C initializers accept.
        fos.write("\n};".getBytes());
        fos.close();
      }
      catch (Exception ex)
      {
        System.out.println("ERROR:");
        System.out.println(ex.getMessage());
      }
    }
  }
}

/*
 * Reads and rewrites product records in a product database, either through native methods on the
 * local machine or by packing the same arguments into byte requests sent through a RemoteNLMProxy.
 * Each instance keeps fixed-size byte arrays for a position block, a client ID and every record
 * field, and passes them to each operation. On the remote path the reply copies refreshed values
 * back into them, so one instance's calls form one session. Callers open first, then get or update
 * records, then close, and call cleanup to drop a remote connection. The constructor fixes once
 * whether calls go local or remote, by whether server stays non-null.
 */
package com.novell.application.install.netware;

import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.NINativeRoutines;
import com.novell.application.install.util.RemoteNLMProxy;
import com.novell.application.install.util.RemoteResponse;
import com.novell.application.install.util.Util;

public class NInPDB
{

  public NInPDB(String serverName)
  {
    // An empty name is treated like null, so both end up on the local path.
    if(serverName != null && !serverName.equals(""))
      server = serverName;
    else
      server = null;
    // A name that matches the local server, as isServerRemote decides, is cleared too, so such an
    // instance also uses the native methods.
    if(!isServerRemote(server))
      server = null;
    if(server != null)
      try
      {
        // Only remote instances get a proxy; it stays null for local ones, where cleanup does
        // nothing.
        remoteProxy = new RemoteNLMProxy(server, true);
      }
      catch(InstallException ex)
      {
        System.out.println("NInPDB.NInPDB:Exception while preparing server: " + server);
        ex.printStackTrace();
        // The buffers below are still allocated; with no proxy every remote call returns -1.
      }
    // A remote reply field longer than these is rejected by copyFieldAtOffset.
    positionBlock = new byte[POSITION_BLOCK_SIZE];
    btrvClientID = new byte[BTRV_CLIENT_ID_SIZE];
    // PID is static, so each new instance takes the next value: the first gets 1, and once the
    // counter passes 65534 it becomes 65535 and is reset to 0. The open request sends it in two
    // bytes, which 0..65534 fits.
    PID++;
    if(PID > 65534)
      PID = 0;
    // Every field buffer starts zeroed, so each string getter returns null until a get or a setter
    // fills that field.
    curProductID = initCurProductID();
    nextProductID = initNextProductID();
    productVersion = initProductVersion();
    productDescription = initProductDescription();
    configNLM = initConfigNLM();
    configTextFile = initConfigTextFile();
    uninstallNLM = initUninstallNLM();
    highUniByte = 0;
  }

  public NInPDB()
  {
    // Delegating with null always gives a local instance that uses the native methods.
    this(null);
  }

  public int open()
  {
    // Uses the fixed default database path; open(String) takes any other name.
    if(server == null)
      return OpenPDB(positionBlock, btrvClientID, PID, defaultDBName);
    else
      return OpenPDBRemote(positionBlock, btrvClientID, PID, defaultDBName);
  }

  public void cleanup()
  {
    // Only remote instances have a connection to drop; the proxy is also null when its creation
    // failed in the constructor.
    if(server != null && remoteProxy != null)
      remoteProxy.disconnect();
  }

  public int open(String dbName)
  {
    // Same as open() but with a caller-chosen name; the later calls act on whichever database this
    // opened.
    if(server == null)
      return OpenPDB(positionBlock, btrvClientID, PID, dbName);
    else
      return OpenPDBRemote(positionBlock, btrvClientID, PID, dbName);
  }

  public int close()
  {
    // Sends the current position block and client ID; on the remote path the reply rewrites both.
    if(server == null)
      return ClosePDB(positionBlock, btrvClientID);
    else
      return ClosePDBRemote(positionBlock, btrvClientID);
  }

  public int reset()
  {
    // Reset builds the same request as close and differs only in the command code sent.
    if(server == null)
      return ResetPDB(positionBlock, btrvClientID);
    else
      return ResetPDBRemote(positionBlock, btrvClientID);
  }

  public int getProductInfo(String productID)
  {
    // A non-empty productID selects type 1 (GET_EQUAL) with it copied into curProductID as the key.
    // Otherwise type 0 (GET_FIRST) is sent with the buffers as they stand. The results land in the
    // same field arrays.
    if(productID != null && !productID.equals(""))
    {
      // GET_EQUAL keys the lookup on the current ID buffer.
      getType = GET_EQUAL;
      // Written in place into the existing curProductID array, unlike setCurProductID, which
      // allocates a new one. Example: "PRODUCT1X", 9 characters, is cut to "PRODUCT1" to fit the 8
      // bytes.
      myGetBytes(productID, curProductID);
      if(server == null)
        return GetPDBProductInfo(positionBlock, btrvClientID, getType, curProductID, nextProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
      else
        return GetPDBProductInfoRemote(positionBlock, btrvClientID, getType, curProductID, nextProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
    }
    getType = GET_FIRST;
    if(server == null)
      return GetPDBProductInfo(positionBlock, btrvClientID, getType, curProductID, nextProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
    else
      return GetPDBProductInfoRemote(positionBlock, btrvClientID, getType, curProductID, nextProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
  }

  public int getProductInfo(byte productID[])
  {
    // A null array or a leading zero byte means no key and falls to GET_FIRST, like an empty
    // string in the other overload.
    if(productID != null && productID[0] != 0)
    {
      getType = GET_EQUAL;
      // The caller's array itself becomes curProductID, not a copy, so a remote reply writes into
      // the caller's array until setCurProductID replaces it.
      curProductID = productID;
      if(server == null)
        return GetPDBProductInfo(positionBlock, btrvClientID, getType, curProductID, nextProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
      else
        return GetPDBProductInfoRemote(positionBlock, btrvClientID, getType, curProductID, nextProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
    }
    getType = GET_FIRST;
    if(server == null)
      return GetPDBProductInfo(positionBlock, btrvClientID, getType, curProductID, nextProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
    else
      return GetPDBProductInfoRemote(positionBlock, btrvClientID, getType, curProductID, nextProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
  }

  public int updateProductInfo()
  {
    // The record is addressed by curProductID, so a get or setCurProductID has to set it first;
    // nextProductID is not sent.
    if(server == null)
      return UpdatePDBProductInfo(positionBlock, btrvClientID, curProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
    else
      return UpdatePDBProductInfoRemote(positionBlock, btrvClientID, curProductID, productVersion, productDescription, configNLM, configTextFile, uninstallNLM);
  }

  /**
   * Opens the default database, finds productID and writes the record back with every field but the
   * ID cleared to zeros. Returns the first nonzero code from open, lookup or update. A close
   * failure is only logged and does not change the result.
   */
  public int removeEntryFromProductsDat(String productID)
  {
    int i = 0;
    // i keeps the code of the last step that ran, so the result comes from whichever step stopped
    // the chain, or from the update.
    if((i = open()) == 0)
    {
      // A null or empty productID takes the GET_FIRST path, so the first record found is the one
      // cleared.
      if((i = getProductInfo(productID)) == 0)
      {
        // Each setter installs a fresh all-zero array, since "" copies no bytes into it.
        setProductVersion("");
        setProductDescription("");
        setConfigNLM("");
        setConfigTextFile("");
        setUninstallNLM("");
        if((i = updateProductInfo()) == 0)
          System.out.println("NInPDB.removeEntryFromProductsDat:removed: " + productID);
        else
          System.out.println("NInPDB.removeEntryFromProductsDat: " + productID + " remove failed for Products.Dat database.");
      } else
      {
        System.out.println("NInPDB.removeEntryFromProductsDat: " + productID + " not found in Products.Dat database.");
      }
      // Close is tried whenever open succeeded, even if the lookup or update failed.
      if(close() != 0)
        System.out.println("NInPDB.removeEntryFromProductsDat: " + productID + " close failed for Products.Dat database.");
    } else
    {
      System.out.println("NInPDB.removeEntryFromProductsDat: " + productID + " open failed for Products.Dat database.");
    }
    return i;
  }

  /**
   * Each init method returns a new zeroed array of the field's fixed size; these sizes also bound
   * what a remote reply may copy into the field.
   */
  private byte[] initCurProductID()
  {
    return new byte[PRODUCT_ID_SIZE];
  }

  private byte[] initNextProductID()
  {
    return new byte[PRODUCT_ID_SIZE];
  }

  private byte[] initProductVersion()
  {
    return new byte[PRODUCT_VERSION_SIZE];
  }

  private byte[] initProductDescription()
  {
    return new byte[PRODUCT_DESCRIPTION_SIZE];
  }

  private byte[] initConfigNLM()
  {
    return new byte[LOAD_COMMAND_LINE_SIZE];
  }

  private byte[] initConfigTextFile()
  {
    return new byte[LOAD_COMMAND_LINE_SIZE];
  }

  private byte[] initUninstallNLM()
  {
    return new byte[LOAD_COMMAND_LINE_SIZE];
  }

  /**
   * The getters return the live buffers, not copies: a later get overwrites them in place, while a
   * setter swaps in a new array and leaves the old one detached.
   */
  public byte[] getCurProductID()
  {
    return curProductID;
  }

  public byte[] getNextProductID()
  {
    return nextProductID;
  }

  public byte[] getProductVersion()
  {
    return productVersion;
  }

  public byte[] getProductDescription()
  {
    return productDescription;
  }

  public byte[] getConfigNLM()
  {
    return configNLM;
  }

  public byte[] getConfigTextFile()
  {
    return configTextFile;
  }

  public byte[] getUninstallNLM()
  {
    return uninstallNLM;
  }

  public String getStringCurProductID()
  {
    // Null whenever the first byte is zero, whatever the later bytes hold.
    if(curProductID[0] == 0)
      return null;
    else
      return getStringCurProductID(highUniByte);
  }

  public String getStringCurProductID(int i)
  {
    if(curProductID[0] == 0)
    {
      return null;
    } else
    {
      // Decodes the whole fixed-size array with the platform charset, so zero padding stays in the
      // string as NUL characters: an 8-byte ID holding "ABC" gives a string of length 8. The
      // result is also kept in sCurProductID, overwritten on each call.
      sCurProductID = new String(curProductID);
      return sCurProductID;
    }
  }

  public String getStringNextProductID()
  {
    if(nextProductID[0] == 0)
      return null;
    else
      return getStringNextProductID(highUniByte);
  }

  public String getStringNextProductID(int i)
  {
    if(nextProductID[0] == 0)
    {
      return null;
    } else
    {
      // No setter writes nextProductID, so only a get fills it.
      sNextProductID = new String(nextProductID);
      return sNextProductID;
    }
  }

  public String getStringProductVersion()
  {
    if(productVersion[0] == 0)
      return null;
    else
      return getStringProductVersion(highUniByte);
  }

  public String getStringProductVersion(int i)
  {
    if(productVersion[0] == 0)
    {
      return null;
    } else
    {
      sProductVersion = new String(productVersion);
      return sProductVersion;
    }
  }

  public String getStringProductDescription()
  {
    if(productDescription[0] == 0)
      return null;
    else
      return getStringProductDescription(highUniByte);
  }

  public String getStringProductDescription(int i)
  {
    if(productDescription[0] == 0)
    {
      return null;
    } else
    {
      // A non-empty description always decodes from all 61 bytes.
      sProductDescription = new String(productDescription);
      return sProductDescription;
    }
  }

  public String getStringConfigNLM()
  {
    if(configNLM[0] == 0)
      return null;
    else
      return getStringConfigNLM(highUniByte);
  }

  public String getStringConfigNLM(int i)
  {
    if(configNLM[0] == 0)
    {
      return null;
    } else
    {
      // Each of the three 256-byte command-line fields decodes from its full length once its first
      // byte is set.
      sConfigNLM = new String(configNLM);
      return sConfigNLM;
    }
  }

  public String getStringConfigTextFile()
  {
    if(configTextFile[0] == 0)
      return null;
    else
      return getStringConfigTextFile(highUniByte);
  }

  public String getStringConfigTextFile(int i)
  {
    if(configTextFile[0] == 0)
    {
      return null;
    } else
    {
      sConfigTextFile = new String(configTextFile);
      return sConfigTextFile;
    }
  }

  public String getStringUninstallNLM()
  {
    if(uninstallNLM[0] == 0)
      return null;
    else
      return getStringUninstallNLM(highUniByte);
  }

  public String getStringUninstallNLM(int i)
  {
    if(uninstallNLM[0] == 0)
    {
      return null;
    } else
    {
      sUninstallNLM = new String(uninstallNLM);
      return sUninstallNLM;
    }
  }

  // Copies the longest prefix of s whose encoded bytes fit into dest; the rest of dest is zeroed.
  void myGetBytes(String s, byte dest[])
  {
    // len counts UTF-16 characters, while the fit is tested on encoded bytes, which can be more
    // per character for non-ASCII text.
    int len = s.length();
    byte bytes[] = new byte[0];
    // A zero-length dest is left untouched and no prefix is tried.
    if(dest.length == 0)
      return;
    // Clearing first means a shorter new value leaves no trace of the old one.
    for(int j = 0; j < dest.length; j++)
      dest[j] = 0;

    // Shrinks one character at a time: with an 8-byte dest and "ABCDEFGHIJ", lengths 10 and 9 are
    // too long and 8 fits, so "ABCDEFGH" is copied with no terminating zero. An empty s skips the
    // loop and leaves dest all zeros.
    for(; len > 0; len--)
    {
      bytes = s.substring(0, len).getBytes();
      if(bytes.length <= dest.length)
        break;
    }

    for(int k = 0; k < bytes.length; k++)
      dest[k] = bytes[k];

  }

  public void setCurProductID(String s)
  {
    // A new array, so a buffer a caller fetched earlier keeps the old bytes and is no longer sent.
    curProductID = initCurProductID();
    myGetBytes(s, curProductID);
  }

  public void setProductVersion(String s)
  {
    productVersion = initProductVersion();
    myGetBytes(s, productVersion);
  }

  public void setProductDescription(String s)
  {
    productDescription = initProductDescription();
    myGetBytes(s, productDescription);
  }

  public void setConfigNLM(String s)
  {
    configNLM = initConfigNLM();
    myGetBytes(s, configNLM);
  }

  public void setConfigTextFile(String s)
  {
    configTextFile = initConfigTextFile();
    myGetBytes(s, configTextFile);
  }

  public void setUninstallNLM(String s)
  {
    uninstallNLM = initUninstallNLM();
    myGetBytes(s, uninstallNLM);
  }

  private boolean isServerRemote(String reqServer)
  {
    if(reqServer == null || reqServer.equals(""))
      return false;
    // OS type 1 compares against the local server name, ignoring case; type 2 and any other type
    // treat every non-empty name as remote.
    switch(Util.getOStype())
    {
    default:
      break;

    case 2:
      break;

    case 1:
      String serverName = (new NINativeRoutines()).getServerName();
      // If the local name can't be read, being null or empty, the requested server counts as
      // remote.
      if(serverName != null && !serverName.equals("") && serverName.equalsIgnoreCase(reqServer))
        return false;
      break;
    }
    return true;
  }

  // Request fields are each sent as a 4-byte big-endian length followed by the field bytes.
  private byte[] prepareRequestBufferForOpen(byte posBlock[], byte clientID[], int pid, String dbName)
  {
    byte nameBytes[] = dbName.getBytes();
    // The pid takes two bytes with no length prefix; with default sizes and the 24-byte default
    // name this is 4+128, 4+16, 2 and 4+24, so 182 bytes.
    byte request[] = new byte[4 + posBlock.length + 4 + clientID.length + 2 + 4 + nameBytes.length];
    int k = 0;
    // Shifts take bytes from the most significant down: a length of 128 becomes 00 00 00 80.
    request[k++] = (byte)(posBlock.length >>> 24 & 0xff);
    request[k++] = (byte)(posBlock.length >>> 16 & 0xff);
    request[k++] = (byte)(posBlock.length >>> 8 & 0xff);
    request[k++] = (byte)(posBlock.length & 0xff);
    for(int j = 0; j < posBlock.length; j++)
      request[k++] = posBlock[j];

    request[k++] = (byte)(clientID.length >>> 24 & 0xff);
    request[k++] = (byte)(clientID.length >>> 16 & 0xff);
    request[k++] = (byte)(clientID.length >>> 8 & 0xff);
    request[k++] = (byte)(clientID.length & 0xff);
    for(int l = 0; l < clientID.length; l++)
      request[k++] = clientID[l];

    // Only the low 16 bits of pid are sent.
    request[k++] = (byte)(pid >>> 8 & 0xff);
    request[k++] = (byte)(pid & 0xff);
    request[k++] = (byte)(nameBytes.length >>> 24 & 0xff);
    request[k++] = (byte)(nameBytes.length >>> 16 & 0xff);
    request[k++] = (byte)(nameBytes.length >>> 8 & 0xff);
    request[k++] = (byte)(nameBytes.length & 0xff);
    for(int i1 = 0; i1 < nameBytes.length; i1++)
      request[k++] = nameBytes[i1];

    return request;
  }

  private byte[] prepareRequestBufferForGet(byte posBlock[], byte clientID[], int type, byte curID[], byte nextID[], 
      byte version[], byte description[], byte configNlm[], byte configText[], byte uninstallNlm[])
  {
    // With default sizes this is 4+128, 4+16, 4 for the type, then 4+8, 4+8, 4+11, 4+61 and three
    // times 4+256, for 1040 bytes.
    byte request[] = new byte[4 + posBlock.length + 4 + clientID.length + 4 + 
        4 + curID.length + 4 + nextID.length + 4 + 
        version.length + 4 + description.length + 4 + 
        configNlm.length + 4 + configText.length + 4 + 
        uninstallNlm.length];
    int k = 0;
    request[k++] = (byte)(posBlock.length >>> 24 & 0xff);
    request[k++] = (byte)(posBlock.length >>> 16 & 0xff);
    request[k++] = (byte)(posBlock.length >>> 8 & 0xff);
    request[k++] = (byte)(posBlock.length & 0xff);
    for(int j = 0; j < posBlock.length; j++)
      request[k++] = posBlock[j];

    request[k++] = (byte)(clientID.length >>> 24 & 0xff);
    request[k++] = (byte)(clientID.length >>> 16 & 0xff);
    request[k++] = (byte)(clientID.length >>> 8 & 0xff);
    request[k++] = (byte)(clientID.length & 0xff);
    for(int l = 0; l < clientID.length; l++)
      request[k++] = clientID[l];

    // The get type goes as a bare 4-byte big-endian int with no length prefix: GET_EQUAL is 00 00
    // 00 01.
    request[k++] = (byte)(type >>> 24 & 0xff);
    request[k++] = (byte)(type >>> 16 & 0xff);
    request[k++] = (byte)(type >>> 8 & 0xff);
    request[k++] = (byte)(type & 0xff);
    request[k++] = (byte)(curID.length >>> 24 & 0xff);
    request[k++] = (byte)(curID.length >>> 16 & 0xff);
    request[k++] = (byte)(curID.length >>> 8 & 0xff);
    request[k++] = (byte)(curID.length & 0xff);
    for(int i1 = 0; i1 < curID.length; i1++)
      request[k++] = curID[i1];

    // nextID and all record fields are sent even for a lookup; the reply carries their new values
    // in the same order.
    request[k++] = (byte)(nextID.length >>> 24 & 0xff);
    request[k++] = (byte)(nextID.length >>> 16 & 0xff);
    request[k++] = (byte)(nextID.length >>> 8 & 0xff);
    request[k++] = (byte)(nextID.length & 0xff);
    for(int j1 = 0; j1 < nextID.length; j1++)
      request[k++] = nextID[j1];

    request[k++] = (byte)(version.length >>> 24 & 0xff);
    request[k++] = (byte)(version.length >>> 16 & 0xff);
    request[k++] = (byte)(version.length >>> 8 & 0xff);
    request[k++] = (byte)(version.length & 0xff);
    for(int k1 = 0; k1 < version.length; k1++)
      request[k++] = version[k1];

    request[k++] = (byte)(description.length >>> 24 & 0xff);
    request[k++] = (byte)(description.length >>> 16 & 0xff);
    request[k++] = (byte)(description.length >>> 8 & 0xff);
    request[k++] = (byte)(description.length & 0xff);
    for(int l1 = 0; l1 < description.length; l1++)
      request[k++] = description[l1];

    request[k++] = (byte)(configNlm.length >>> 24 & 0xff);
    request[k++] = (byte)(configNlm.length >>> 16 & 0xff);
    request[k++] = (byte)(configNlm.length >>> 8 & 0xff);
    request[k++] = (byte)(configNlm.length & 0xff);
    for(int i2 = 0; i2 < configNlm.length; i2++)
      request[k++] = configNlm[i2];

    request[k++] = (byte)(configText.length >>> 24 & 0xff);
    request[k++] = (byte)(configText.length >>> 16 & 0xff);
    request[k++] = (byte)(configText.length >>> 8 & 0xff);
    request[k++] = (byte)(configText.length & 0xff);
    for(int j2 = 0; j2 < configText.length; j2++)
      request[k++] = configText[j2];

    request[k++] = (byte)(uninstallNlm.length >>> 24 & 0xff);
    request[k++] = (byte)(uninstallNlm.length >>> 16 & 0xff);
    request[k++] = (byte)(uninstallNlm.length >>> 8 & 0xff);
    request[k++] = (byte)(uninstallNlm.length & 0xff);
    for(int k2 = 0; k2 < uninstallNlm.length; k2++)
      request[k++] = uninstallNlm[k2];

    return request;
  }

  private byte[] prepareRequestBufferForUpdate(byte posBlock[], byte clientID[], byte curID[], byte version[], byte description[], 
      byte configNlm[], byte configText[], byte uninstallNlm[])
  {
    // Like the get request without the type and nextID, which comes to 1024 bytes at default
    // sizes.
    byte request[] = new byte[4 + posBlock.length + 4 + clientID.length + 4 + 
        curID.length + 4 + version.length + 4 + 
        description.length + 4 + configNlm.length + 4 + 
        configText.length + 4 + uninstallNlm.length];
    int k = 0;
    request[k++] = (byte)(posBlock.length >>> 24 & 0xff);
    request[k++] = (byte)(posBlock.length >>> 16 & 0xff);
    request[k++] = (byte)(posBlock.length >>> 8 & 0xff);
    request[k++] = (byte)(posBlock.length & 0xff);
    for(int j = 0; j < posBlock.length; j++)
      request[k++] = posBlock[j];

    request[k++] = (byte)(clientID.length >>> 24 & 0xff);
    request[k++] = (byte)(clientID.length >>> 16 & 0xff);
    request[k++] = (byte)(clientID.length >>> 8 & 0xff);
    request[k++] = (byte)(clientID.length & 0xff);
    for(int l = 0; l < clientID.length; l++)
      request[k++] = clientID[l];

    // curID follows the client ID directly here, since there is no type field.
    request[k++] = (byte)(curID.length >>> 24 & 0xff);
    request[k++] = (byte)(curID.length >>> 16 & 0xff);
    request[k++] = (byte)(curID.length >>> 8 & 0xff);
    request[k++] = (byte)(curID.length & 0xff);
    for(int i1 = 0; i1 < curID.length; i1++)
      request[k++] = curID[i1];

    request[k++] = (byte)(version.length >>> 24 & 0xff);
    request[k++] = (byte)(version.length >>> 16 & 0xff);
    request[k++] = (byte)(version.length >>> 8 & 0xff);
    request[k++] = (byte)(version.length & 0xff);
    for(int j1 = 0; j1 < version.length; j1++)
      request[k++] = version[j1];

    request[k++] = (byte)(description.length >>> 24 & 0xff);
    request[k++] = (byte)(description.length >>> 16 & 0xff);
    request[k++] = (byte)(description.length >>> 8 & 0xff);
    request[k++] = (byte)(description.length & 0xff);
    for(int k1 = 0; k1 < description.length; k1++)
      request[k++] = description[k1];

    request[k++] = (byte)(configNlm.length >>> 24 & 0xff);
    request[k++] = (byte)(configNlm.length >>> 16 & 0xff);
    request[k++] = (byte)(configNlm.length >>> 8 & 0xff);
    request[k++] = (byte)(configNlm.length & 0xff);
    for(int l1 = 0; l1 < configNlm.length; l1++)
      request[k++] = configNlm[l1];

    request[k++] = (byte)(configText.length >>> 24 & 0xff);
    request[k++] = (byte)(configText.length >>> 16 & 0xff);
    request[k++] = (byte)(configText.length >>> 8 & 0xff);
    request[k++] = (byte)(configText.length & 0xff);
    for(int i2 = 0; i2 < configText.length; i2++)
      request[k++] = configText[i2];

    request[k++] = (byte)(uninstallNlm.length >>> 24 & 0xff);
    request[k++] = (byte)(uninstallNlm.length >>> 16 & 0xff);
    request[k++] = (byte)(uninstallNlm.length >>> 8 & 0xff);
    request[k++] = (byte)(uninstallNlm.length & 0xff);
    for(int j2 = 0; j2 < uninstallNlm.length; j2++)
      request[k++] = uninstallNlm[j2];

    return request;
  }

  private byte[] prepareRequestBufferForClose(byte posBlock[], byte clientID[])
  {
    // 152 bytes at default sizes; ResetPDBRemote sends this same layout.
    byte request[] = new byte[4 + posBlock.length + 4 + clientID.length];
    int k = 0;
    request[k++] = (byte)(posBlock.length >>> 24 & 0xff);
    request[k++] = (byte)(posBlock.length >>> 16 & 0xff);
    request[k++] = (byte)(posBlock.length >>> 8 & 0xff);
    request[k++] = (byte)(posBlock.length & 0xff);
    for(int j = 0; j < posBlock.length; j++)
      request[k++] = posBlock[j];

    request[k++] = (byte)(clientID.length >>> 24 & 0xff);
    request[k++] = (byte)(clientID.length >>> 16 & 0xff);
    request[k++] = (byte)(clientID.length >>> 8 & 0xff);
    request[k++] = (byte)(clientID.length & 0xff);
    for(int l = 0; l < clientID.length; l++)
      request[k++] = clientID[l];

    return request;
  }

  private int OpenPDBRemote(byte posBlock[], byte clientID[], int pid, String dbName)
  {
    byte request[] = prepareRequestBufferForOpen(posBlock, clientID, pid, dbName);
    if(request == null)
    {
      System.out.println("NInPDB.OpenPDBRemote:We could not construct a requestData buffer.");
      return -1;
    }
    try
    {
      // The reply refreshes the position block and client ID, which every later
      // request sends back.
      RemoteResponse remoteresponse = remoteProxy.sendCommand(OPEN_PDB, request, 1024);
      // A system or provider error, or an empty reply, returns here without touching the buffers:
      // the provider code, or -1 when it is zero. An exception is logged and returns -1.
      if(remoteresponse.sysCode != 0 || remoteresponse.providerCode != 0 || remoteresponse.response == null || remoteresponse.response.length == 0)
        return remoteresponse.providerCode != 0 ? remoteresponse.providerCode : -1;
      // Parses the reply as a length-prefixed position block and then a client ID. A malformed
      // reply throws, is caught below and gives -1, possibly after the position block was already
      // copied.
      SetPDBData(remoteresponse.response, posBlock, clientID);
    }
    catch(Exception exception)
    {
      System.out.println("NInPDB.OpenPDBRemote:Exception in OpenPDBRemote: " + exception);
      return -1;
    }
    return 0;
  }

  private int getLengthAtOffset(byte data[], int offset)
  {
    // Reads a big-endian int from four bytes: 00 00 01 00 gives 256. The top byte is not masked,
    // so a first byte of 0x80 or above gives a negative value, which copyFieldAtOffset rejects.
    return data[3 + offset] & 0xff | data[2 + offset] << 8 & 0xff00 | data[1 + offset] << 16 & 0xff0000 | data[offset] << 24;
  }

  private int copyFieldAtOffset(byte data[], int offset, byte dest[])
  {
    // offset may sit exactly 4 bytes before the end, which allows a zero-length final field.
    if(offset < 0 || offset > data.length - 4)
      throw new IllegalArgumentException("NInPDB: response too short");
    int len = getLengthAtOffset(data, offset);
    offset += 4;
    // len has to fit both the target buffer and the bytes left; for example, a 20-byte client ID
    // field fails against the 16-byte buffer.
    if(len < 0 || len > dest.length || len > data.length - offset)
      throw new IllegalArgumentException("NInPDB: invalid field length in response");
    // Only len bytes are written and the rest of dest keeps its old contents, so a 5-byte version
    // reply leaves bytes 5 to 10 of the 11-byte buffer as they were.
    System.arraycopy(data, offset, dest, 0, len);
    // Returns the offset of the next field's header: from 0, a 128-byte position block gives 132.
    return offset + len;
  }

  private void SetPDBData(byte data[], byte posBlock[], byte clientID[])
  {
    // Any bytes after the client ID field are ignored.
    int offset = copyFieldAtOffset(data, START_AT_OFFSET_ZERO, posBlock);
    copyFieldAtOffset(data, offset, clientID);
  }

  private void SetPDBGetData(byte data[], byte posBlock[], byte clientID[], byte curID[], byte nextID[], 
      byte version[], byte description[], byte configNlm[], byte configText[], byte uninstallNlm[])
  {
    // Reads the fields in the order the get request sent them, without the type.
    int offset = copyFieldAtOffset(data, START_AT_OFFSET_ZERO, posBlock);
    offset = copyFieldAtOffset(data, offset, clientID);
    offset = copyFieldAtOffset(data, offset, curID);
    offset = copyFieldAtOffset(data, offset, nextID);
    offset = copyFieldAtOffset(data, offset, version);
    offset = copyFieldAtOffset(data, offset, description);
    offset = copyFieldAtOffset(data, offset, configNlm);
    offset = copyFieldAtOffset(data, offset, configText);
    copyFieldAtOffset(data, offset, uninstallNlm);
  }

  private void SetPDBUpdateData(byte data[], byte posBlock[], byte clientID[], byte curID[], byte version[], 
      byte description[], byte configNlm[], byte configText[], byte uninstallNlm[])
  {
    // Update replies follow the update request layout, so curID and every record field are
    // rewritten from the reply.
    int offset = copyFieldAtOffset(data, START_AT_OFFSET_ZERO, posBlock);
    offset = copyFieldAtOffset(data, offset, clientID);
    offset = copyFieldAtOffset(data, offset, curID);
    offset = copyFieldAtOffset(data, offset, version);
    offset = copyFieldAtOffset(data, offset, description);
    offset = copyFieldAtOffset(data, offset, configNlm);
    offset = copyFieldAtOffset(data, offset, configText);
    copyFieldAtOffset(data, offset, uninstallNlm);
  }

  private int ClosePDBRemote(byte posBlock[], byte clientID[])
  {
    byte request[] = prepareRequestBufferForClose(posBlock, clientID);
    if(request == null)
    {
      System.out.println("NInPDB.ClosePDBRemote:We could not construct a requestData buffer.");
      return -1;
    }
    try
    {
      // Close also gets back a position block and client ID; error codes follow the same rules as
      // open.
      RemoteResponse remoteresponse = remoteProxy.sendCommand(CLOSE_PDB, request, 1024);
      if(remoteresponse.sysCode != 0 || remoteresponse.providerCode != 0 || remoteresponse.response == null || remoteresponse.response.length == 0)
        return remoteresponse.providerCode != 0 ? remoteresponse.providerCode : -1;
      SetPDBData(remoteresponse.response, posBlock, clientID);
    }
    catch(Exception exception)
    {
      System.out.println("NInPDB.ClosePDBRemote:exception: " + exception);
      return -1;
    }
    return 0;
  }

  private int ResetPDBRemote(byte posBlock[], byte clientID[])
  {
    byte request[] = prepareRequestBufferForClose(posBlock, clientID);
    if(request == null)
    {
      System.out.println("NInPDB.ResetPDBRemote:We could not construct a requestData buffer.");
      return -1;
    }
    try
    {
      // Same reply handling as close; only the command code differs.
      RemoteResponse remoteresponse = remoteProxy.sendCommand(RESET_PDB, request, 1024);
      if(remoteresponse.sysCode != 0 || remoteresponse.providerCode != 0 || remoteresponse.response == null || remoteresponse.response.length == 0)
        return remoteresponse.providerCode != 0 ? remoteresponse.providerCode : -1;
      SetPDBData(remoteresponse.response, posBlock, clientID);
    }
    catch(Exception exception)
    {
      System.out.println("NInPDB.ResetPDBRemote:Exception: " + exception);
      return -1;
    }
    return 0;
  }

  private int GetPDBProductInfoRemote(byte posBlock[], byte clientID[], int type, byte curID[], byte nextID[], byte version[], 
      byte description[], byte configNlm[], byte configText[], byte uninstallNlm[])
  {
    byte request[] = prepareRequestBufferForGet(posBlock, clientID, type, curID, nextID, version, description, configNlm, configText, uninstallNlm);
    if(request == null)
      return -1;
    try
    {
      // With the default sizes the full reply, every get field with
      // its prefix except the type, is 1036 bytes.
      RemoteResponse remoteresponse = remoteProxy.sendCommand(GET_PDB_PRODUCT_INFO, request, 2048);
      if(remoteresponse.sysCode != 0 || remoteresponse.providerCode != 0 || remoteresponse.response == null || remoteresponse.response.length == 0)
        return remoteresponse.providerCode != 0 ? remoteresponse.providerCode : -1;
      try
      {
        // Fields are copied one after another, so a malformed reply leaves earlier fields updated
        // and later ones unchanged, and -1 is returned.
        SetPDBGetData(remoteresponse.response, posBlock, clientID, curID, nextID, version, description, configNlm, configText, uninstallNlm);
      }
      catch(Exception parseException)
      {
        return -1;
      }
    }
    catch(Exception exception)
    {
      System.out.println("NInPDB.GetPDBProductInfoRemote:Exception 2: " + exception);
      return -1;
    }
    return 0;
  }

  private int UpdatePDBProductInfoRemote(byte posBlock[], byte clientID[], byte curID[], byte version[], byte description[], 
      byte configNlm[], byte configText[], byte uninstallNlm[])
  {
    byte request[] = prepareRequestBufferForUpdate(posBlock, clientID, curID, version, description, configNlm, configText, uninstallNlm);
    if(request == null)
    {
      System.out.println("NInPDB.UpdatePDBProductInfoRemote:We could not construct a requestData buffer.");
      return -1;
    }
    try
    {
      // A successful reply overwrites curID and all record buffers, so after an update they hold
      // what the server returned.
      RemoteResponse remoteresponse = remoteProxy.sendCommand(UPDATE_PDB_PRODUCT_INFO, request, 2048);
      if(remoteresponse.sysCode != 0 || remoteresponse.providerCode != 0 || remoteresponse.response == null || remoteresponse.response.length == 0)
        return remoteresponse.providerCode != 0 ? remoteresponse.providerCode : -1;
      try
      {
        // A malformed reply is logged here and returns -1; the fields before the bad one are
        // already overwritten.
        SetPDBUpdateData(remoteresponse.response, posBlock, clientID, curID, version, description, configNlm, configText, uninstallNlm);
      }
      catch(Exception parseException)
      {
        System.out.println("NInPDB.UpdatePDBProductInfoRemote:Exception caused by SetPDBGetData: " + parseException);
        return -1;
      }
    }
    catch(Exception exception)
    {
      System.out.println("NInPDB.UpdatePDBProductInfoRemote:Exception 3: " + exception);
      return -1;
    }
    return 0;
  }

  /**
   * Native counterparts take the buffers directly instead of a packed request; they need the
   * library the static block loads.
   */
  private native int OpenPDB(byte posBlock[], byte clientID[], int pid, String dbName);

  private native int ClosePDB(byte posBlock[], byte clientID[]);

  private native int ResetPDB(byte posBlock[], byte clientID[]);

  private native int GetPDBProductInfo(byte posBlock[], byte clientID[], int type, byte curID[], byte nextID[], 
      byte version[], byte description[], byte configNlm[], byte configText[], byte uninstallNlm[]);

  private native int UpdatePDBProductInfo(byte posBlock[], byte clientID[], byte curID[], byte version[], byte description[], 
      byte configNlm[], byte configText[], byte uninstallNlm[]);

  /**
   * positionBlock and btrvClientID are allocated once per instance and passed to every operation
   * between open and close.
   */
  private byte positionBlock[];
  private byte curProductID[];
  private byte nextProductID[];
  private byte productVersion[];
  private byte productDescription[];
  private byte configNLM[];
  private byte configTextFile[];
  private byte uninstallNLM[];
  private byte btrvClientID[];
  private int highUniByte;
  /**
   * Set by each getProductInfo call just before sending, and read nowhere else.
   */
  private int getType;
  /**
   * These s-prefixed fields hold the last string each getString method built.
   */
  private String sCurProductID;
  private String sNextProductID;
  private String sProductVersion;
  private String sProductDescription;
  private String sConfigNLM;
  private String sConfigTextFile;
  private String sUninstallNLM;
  /**
   * Null selects the native calls; a non-null value names the remote server behind the proxy.
   */
  private String server;
  private RemoteNLMProxy remoteProxy;
  /**
   * These sizes fix the buffer lengths and the largest field a remote reply may fill.
   */
  public static final int POSITION_BLOCK_SIZE = 128;
  public static final int PRODUCT_ID_SIZE = 8;
  public static final int PRODUCT_VERSION_SIZE = 11;
  public static final int PRODUCT_DESCRIPTION_SIZE = 61;
  public static final int LOAD_COMMAND_LINE_SIZE = 256;
  private static final int BTRV_CLIENT_ID_SIZE = 16;
  private static final int BTRV_NLMID_OFFSET = 12;
  private static final int BTRV_NLMCLIENT_OFFSET = 14;
  private static final int START_AT_OFFSET_ZERO = 0;
  private static final int GET_FIRST = 0;
  private static final int GET_EQUAL = 1;
  /**
   * Shared by all instances; the constructor advances it.
   */
  private static int PID;
  private static final String defaultDBName = "SYS:\\SYSTEM\\Products.Dat";
  /**
   * Command codes passed to sendCommand to pick the remote operation.
   */
  private static final int OPEN_PDB = 20;
  private static final int CLOSE_PDB = 21;
  private static final int RESET_PDB = 22;
  private static final int GET_PDB_PRODUCT_INFO = 23;
  private static final int UPDATE_PDB_PRODUCT_INFO = 24;

  static 
  {
    // Type 1 loads the native library, type 2 loads nothing here, and any other type is only
    // logged.
    switch(Util.getOStype())
    {
    default:
      System.out.println("NInPDB: *** Invalid OS type ***");
      break;

    case 2:
      break;

    case 1:
      try
      {
        System.loadLibrary("NInPDatB");
      }
      catch(UnsatisfiedLinkError error)
      {
        // A missing library is only logged, so the class still loads, and the failure appears as
        // an UnsatisfiedLinkError when a native method is first called.
        System.out.println("****************************************\n* THE NI DYNAMIC LIBRARY NInPDB CANNOT *\n* BE FOUND.  MAKE SURE NInPDB DLL or   *\n* NLM IS IN THE SYSTEM DEPENDENT PATH. *\n****************************************");
      }
      break;
    }
  }
}

/*
 * Uses the library as a caller does. With the server stand-in running:
 *   java stubs/RemoteNLMServer.java 2302 stubs/volumes
 *   java -cp target/classes examples/Example.java localhost
 */

import com.novell.application.install.Ad;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.InstallNode;
import com.novell.application.install.NNL;
import com.novell.application.install.netware.NInPDB;
import com.novell.application.install.netware.NInSpn;
import com.novell.application.install.util.InstallLog;

import java.nio.file.Files;
import java.nio.file.Paths;

public class Example {
	public static void main(String[] args) throws Exception {
		// Without an argument, args[0] throws ArrayIndexOutOfBoundsException before any output.
		String server = args[0];

		// Validate an advertisement into a log.
		Ad ad = new Ad();
		ad.setName("welcome");
		ad.setLocation(new InstallLocation());
		ad.setDisplayTimeInSeconds(0);
		// InstallLog appends and never truncates, so the file is deleted first; otherwise lines
		// from an earlier run would be printed again below.
		Files.deleteIfExists(Paths.get("example.log"));
		System.out.println("Ad valid: " + ad.dbValidate(new InstallLog("example.log")));
		// Prints every line the validation appended, read back whole from the file.
		System.out.print(new String(Files.readAllBytes(Paths.get("example.log"))));

		// Dump a node link.
		InstallNode parent = new InstallNode();
		parent.setName("server");
		InstallNode child = new InstallNode();
		child.setName("netb");
		NNL nnl = new NNL();
		nnl.setParent(parent);
		nnl.setChild(child);
		nnl.setOptional();
		// dump prints the class name and the five InstallObject attributes, then, as NNLTest
		// shows, the flags and the link.
		nnl.dump();

		// List Products.Dat.
		NInPDB pdb = new NInPDB(server);
		System.out.println("open: " + pdb.open());
		// The cast picks the String overload; as NInPDBTest shows, null starts the walk at the
		// first record.
		int rc = pdb.getProductInfo((String) null);
		while (rc == 0) {
			System.out.println(pdb.getStringCurProductID().trim() + " " + pdb.getStringProductVersion().trim() + " "
					+ pdb.getStringProductDescription().trim());
			// The loop passes on a copy of the next ID rather than the array pdb returned.
			byte[] next = pdb.getNextProductID().clone();
			// A zero first byte means there is no next record, so no further request is sent.
			if (next[0] == 0)
				break;
			rc = pdb.getProductInfo(next);
		}
		System.out.println("close: " + pdb.close());
		pdb.cleanup();

		// Spawn an NLM.
		System.out.println("spawn: " + new NInSpn(server).vp("NIBASE.NLM", new String[] { "-s", "SYS:" }, 1, 0));
	}
}

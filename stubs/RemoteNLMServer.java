/*
 * Stand-in for the remote server's NLMs that RemoteNLMProxy talks to. It is not the server OS:
 * it keeps each Products.Dat as a text file (a record a line, six tab-separated fields: product
 * ID, version, description, config NLM, config text file, uninstall NLM, in ID order) and only
 * prints the spawn and NetB requests, since loading modules is the server OS's own work.
 *
 * Run: java stubs/RemoteNLMServer.java PORT ROOT
 * ROOT holds the volumes: SYS:\SYSTEM\Products.Dat is ROOT/SYS/SYSTEM/Products.Dat.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteNLMServer {
	private static final int OPEN_PDB = 20, CLOSE_PDB = 21, RESET_PDB = 22, GET_PDB_PRODUCT_INFO = 23,
			UPDATE_PDB_PRODUCT_INFO = 24, SPAWN_SPN = 0x32, SPAWN_NETB = 0x33;
	private static final int BAD_HANDLE = 3, NOT_FOUND = 4, END_OF_FILE = 9, FILE_NOT_FOUND = 12;

	/** An open database: its file and the client ID it was opened under. */
	private record Handle(Path file, byte[] clientID) {
	}

	private static Path root;
	private static final Map<Integer, Handle> handles = new ConcurrentHashMap<>();
	private static final AtomicInteger nextHandle = new AtomicInteger(1);

	public static void main(String[] args) throws IOException {
		root = Paths.get(args[1]);
		ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		while (true) {
			Socket socket = listener.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	private static void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				int command = in.readInt();
				int replySize = in.readInt();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				Reply reply = handle(command, ByteBuffer.wrap(data));
				if (reply.response.length > replySize) {
					reply.sysCode = 2;
					reply.providerCode = 0;
					reply.response = new byte[0];
				}
				System.out.println("command " + command + ": " + reply.log + " -> sysCode " + reply.sysCode
						+ ", providerCode " + reply.providerCode);
				out.writeInt(reply.sysCode);
				out.writeInt(reply.providerCode);
				out.writeInt(reply.response.length);
				out.write(reply.response);
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException e) {
			System.out.println("connection failed: " + e);
		}
	}

	private static class Reply {
		int sysCode, providerCode;
		byte[] response;
		String log;

		Reply(String log, int sysCode, int providerCode, byte[] response) {
			this.log = log;
			this.sysCode = sysCode;
			this.providerCode = providerCode;
			this.response = response;
		}
	}

	private static Reply ok(String log, byte[]... fields) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (byte[] field : fields) {
			bytes.writeBytes(ByteBuffer.allocate(4).putInt(field.length).array());
			bytes.writeBytes(field);
		}
		return new Reply(log, 0, 0, bytes.toByteArray());
	}

	private static Reply fail(String log, int providerCode) {
		return new Reply(log, 0, providerCode, new byte[0]);
	}

	private static byte[] field(ByteBuffer data) {
		byte[] field = new byte[data.getInt()];
		data.get(field);
		return field;
	}

	/** The text of a field up to its first zero byte. */
	private static String text(byte[] field) {
		int end = 0;
		while (end < field.length && field[end] != 0)
			end++;
		return new String(field, 0, end);
	}

	/** The text in a field of the given length, zero padded. */
	private static byte[] padded(String text, int length) {
		return Arrays.copyOf(text.getBytes(), length);
	}

	private static Reply handle(int command, ByteBuffer data) throws IOException {
		switch (command) {
		case OPEN_PDB: {
			byte[] posBlock = field(data), clientID = field(data);
			int pid = data.getShort() & 0xffff;
			String dbName = new String(field(data));
			String[] parts = dbName.split(":", 2);
			Path file = root.resolve(parts[0]);
			for (String part : parts[parts.length - 1].split("[\\\\/]"))
				if (!part.isEmpty())
					file = file.resolve(part);
			String log = "open " + dbName + " pid " + pid;
			if (parts.length < 2 || !Files.isRegularFile(file))
				return fail(log, FILE_NOT_FOUND);
			int id = nextHandle.getAndIncrement();
			handles.put(id, new Handle(file, clientID));
			ByteBuffer.wrap(posBlock).putInt(id);
			return ok(log + " handle " + id, posBlock, clientID);
		}
		case CLOSE_PDB: {
			byte[] posBlock = field(data), clientID = field(data);
			int id = ByteBuffer.wrap(posBlock).getInt();
			if (handles.remove(id) == null)
				return fail("close handle " + id, BAD_HANDLE);
			return ok("close handle " + id, posBlock, clientID);
		}
		case RESET_PDB: {
			byte[] posBlock = field(data), clientID = field(data);
			handles.values().removeIf(h -> Arrays.equals(h.clientID(), clientID));
			return ok("reset", posBlock, clientID);
		}
		case GET_PDB_PRODUCT_INFO:
		case UPDATE_PDB_PRODUCT_INFO:
			return database(command, data);
		case SPAWN_SPN:
		case SPAWN_NETB: {
			String module = command == SPAWN_SPN ? new String(field(data)) : "NetB";
			int connection = data.getInt(), socket = data.getInt();
			List<String> arguments = new ArrayList<>();
			while (data.hasRemaining())
				arguments.add(new String(field(data)));
			return ok(module + " arguments " + arguments + " connection " + connection + " socket " + socket);
		}
		default:
			return new Reply("unknown command", 1, 0, new byte[0]);
		}
	}

	/** Get (23) and update (24) on the Products.Dat of the handle in the position block. */
	private static Reply database(int command, ByteBuffer data) throws IOException {
		byte[] posBlock = field(data), clientID = field(data);
		int type = command == GET_PDB_PRODUCT_INFO ? data.getInt() : -1;
		byte[] curID = field(data);
		byte[] nextID = command == GET_PDB_PRODUCT_INFO ? field(data) : null;
		byte[][] values = { field(data), field(data), field(data), field(data), field(data) };
		int id = ByteBuffer.wrap(posBlock).getInt();
		Handle handle = handles.get(id);
		String log = (command == GET_PDB_PRODUCT_INFO ? "get type " + type : "update") + " " + text(curID);
		if (handle == null)
			return fail(log + " handle " + id, BAD_HANDLE);
		synchronized (RemoteNLMServer.class) {
			List<String> lines = new ArrayList<>(Files.readAllLines(handle.file()));
			lines.removeIf(String::isEmpty);
			int index = 0;
			if (type != 0) {
				while (index < lines.size() && !lines.get(index).split("\t", -1)[0].equals(text(curID)))
					index++;
			}
			if (index == lines.size())
				return fail(log, type == 0 ? END_OF_FILE : NOT_FOUND);
			if (command == UPDATE_PDB_PRODUCT_INFO) {
				StringBuilder record = new StringBuilder(text(curID));
				for (byte[] value : values)
					record.append('\t').append(text(value));
				lines.set(index, record.toString());
				Files.write(handle.file(), lines);
				return ok(log, posBlock, clientID, curID, values[0], values[1], values[2], values[3], values[4]);
			}
			String[] record = Arrays.copyOf(lines.get(index).split("\t", -1), 6);
			String next = index + 1 < lines.size() ? lines.get(index + 1).split("\t", -1)[0] : "";
			byte[][] fields = new byte[9][];
			fields[0] = posBlock;
			fields[1] = clientID;
			fields[2] = padded(record[0], curID.length);
			fields[3] = padded(next, nextID.length);
			for (int i = 0; i < values.length; i++)
				fields[4 + i] = padded(record[1 + i] == null ? "" : record[1 + i], values[i].length);
			return ok(log, fields);
		}
	}
}

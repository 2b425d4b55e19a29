/*
 * Stand-in for Microsoft Outlook reached through JACOB: every Outlook object
 * (application, namespace, folders, items, collections) served from the mailbox folder.
 */
package com.jacob.activeX;

import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * An Outlook object. Built from "Outlook.Application" it is the application;
 * everything else it hands out is an ActiveXComponent too.
 * The mailbox folder comes from the system property outlook.mailbox (default "mailbox").
 */
public class ActiveXComponent extends Dispatch {
	/** What kind of Outlook object this is. */
	private enum Kind {
		APPLICATION, EXPLORER, NAMESPACE, FOLDER, ITEM, MAIL, COLLECTION, RECIPIENTS, RECIPIENT, ATTACHMENT
	}

	/** Format of SentOn in the item files. */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	/** Extension of item files. */
	private static final String ITEM_SUFFIX = ".properties";
	/** Items last displayed: the explorer's selection. */
	private static volatile List<ActiveXComponent> selection = List.of();

	private final Kind kind;
	/** Folder directory, item file or attachment file. */
	private final File file;
	/** Values of in-memory mails, recipients and attachments. */
	private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** Members of a collection; recipients of an in-memory mail. */
	private List<ActiveXComponent> members = new ArrayList<>();
	/** Attachments of an in-memory mail. */
	private List<ActiveXComponent> attachments = new ArrayList<>();
	/** What Display says of an in-memory mail: Reply All, Forward or New mail. */
	private String action;

	/** Connects to the program; only "Outlook.Application" is known. */
	public ActiveXComponent(String progId) {
		if (!"Outlook.Application".equalsIgnoreCase(progId)) {
			throw new ComFailException("Can't find program id " + progId);
		}
		kind = Kind.APPLICATION;
		file = null;
	}

	/** An Outlook object of the given kind, backed by a file or folder (or null). */
	private ActiveXComponent(Kind kind, File file) {
		this.kind = kind;
		this.file = file;
	}

	/** Reads a property or calls a method without arguments. */
	public Variant invoke(String name) {
		return Dispatch.get(this, name);
	}

	/** Calls a method with one text argument, e.g. SaveAsFile. */
	public Variant invoke(String name, String arg) {
		return Dispatch.call(this, name, new Variant(arg));
	}

	/** The Outlook object a property or method without arguments gives; null if none. */
	public ActiveXComponent invokeGetComponent(String name) {
		return component(answer(name, new Variant[0]));
	}

	/** The Outlook object a one-argument method gives; null if none. */
	public ActiveXComponent invokeGetComponent(String name, Variant arg) {
		return component(answer(name, new Variant[] { arg }));
	}

	/** The Outlook object a method with these arguments gives; null if none. */
	public ActiveXComponent invokeGetComponent(String name, Variant[] args) {
		return component(answer(name, args == null ? new Variant[0] : args));
	}

	/** Calls a method and drops its result, e.g. Display. */
	public static void callSub(Dispatch d, String name) {
		Dispatch.get(d, name);
	}

	/** Answers one member by name (any case); unknown names give an empty Variant. */
	@Override
	protected Variant answer(String name, Variant[] args) {
		String key = name == null ? "" : name;
		String member = key.toLowerCase(Locale.ROOT);
		return switch (kind) {
		case APPLICATION -> application(member, args);
		case EXPLORER -> member.equals("selection") ? wrap(collection(Kind.COLLECTION, new ArrayList<>(selection))) : wrap(null);
		case NAMESPACE -> namespace(member, args);
		case FOLDER -> folder(member);
		case ITEM -> item(key, member);
		case MAIL -> mail(member);
		case COLLECTION, RECIPIENTS -> collection(member, args);
		case RECIPIENT -> wrap(values.get(key));
		case ATTACHMENT -> attachment(key, member, args);
		};
	}

	/** GetNamespace, ActiveExplorer, CreateItem. */
	private Variant application(String member, Variant[] args) {
		switch (member) {
		case "getnamespace":
			return wrap(new ActiveXComponent(Kind.NAMESPACE, null));
		case "activeexplorer":
			return wrap(new ActiveXComponent(Kind.EXPLORER, null));
		case "createitem":
			return arg(args, 0).getInt() == 0 ? wrap(mail("New mail", "")) : wrap(null);
		default:
			return wrap(null);
		}
	}

	/** Folders, GetDefaultFolder, GetItemFromID. */
	private Variant namespace(String member, Variant[] args) {
		switch (member) {
		case "folders":
			return wrap(collection(Kind.COLLECTION, list(root(), File::isDirectory, Kind.FOLDER)));
		case "getdefaultfolder":
			return wrap(defaultFolder(arg(args, 0).getInt()));
		case "getitemfromid":
			return wrap(itemFromId(arg(args, 0).getString()));
		default:
			return wrap(null);
		}
	}

	/** Inbox (6), Sent Items (5) or Contacts (10) of the first store. */
	private static ActiveXComponent defaultFolder(int number) {
		String name = switch (number) {
		case 6 -> "Inbox";
		case 5 -> "Sent Items";
		case 10 -> "Contacts";
		default -> null;
		};
		List<ActiveXComponent> stores = list(root(), File::isDirectory, Kind.FOLDER);
		if (name == null || stores.isEmpty()) {
			throw new ComFailException("GetDefaultFolder: no default folder " + number);
		}
		File folder = new File(stores.get(0).file, name);
		if (!folder.isDirectory()) {
			throw new ComFailException("GetDefaultFolder: no folder " + folder);
		}
		return new ActiveXComponent(Kind.FOLDER, folder);
	}

	/** The item whose file lies at the entry id path; fails when it is not there. */
	private static ActiveXComponent itemFromId(String entryId) {
		if (entryId != null && entryId.endsWith(ITEM_SUFFIX)) {
			Path base = root().toPath().toAbsolutePath().normalize();
			Path path = base.resolve(entryId).normalize();
			if (path.startsWith(base) && base.relativize(path).getNameCount() >= 3 && Files.isRegularFile(path)) {
				return new ActiveXComponent(Kind.ITEM, path.toFile());
			}
		}
		throw new ComFailException("GetItemFromID: no item with entry id " + entryId);
	}

	/** Name, Folders, Items, DefaultItemType of a store or folder. */
	private Variant folder(String member) {
		switch (member) {
		case "name":
			return wrap(file.getName());
		case "folders":
			return wrap(collection(Kind.COLLECTION, list(file, File::isDirectory, Kind.FOLDER)));
		case "items":
			return wrap(collection(Kind.COLLECTION, list(file, ActiveXComponent::isItemFile, Kind.ITEM)));
		case "defaultitemtype":
			return wrap(Integer.valueOf(isContacts(file) ? 2 : 0));
		default:
			return wrap(null);
		}
	}

	/** Members of an item file, then the keys of the file. */
	private Variant item(String name, String member) {
		switch (member) {
		case "entryid":
			return wrap(root().toPath().toAbsolutePath().normalize()
					.relativize(file.toPath().toAbsolutePath().normalize()).toString().replace(File.separatorChar, '/'));
		case "parent":
			return wrap(new ActiveXComponent(Kind.FOLDER, file.getParentFile()));
		case "recipients":
			return wrap(collection(Kind.RECIPIENTS, recipients(false)));
		case "attachments":
			return wrap(collection(Kind.COLLECTION, fileAttachments()));
		case "replyall":
			ActiveXComponent reply = mail("Reply All", "RE: " + text("Subject"));
			reply.members.addAll(recipients(true));
			return wrap(reply);
		case "forward":
			ActiveXComponent forward = mail("Forward", "FW: " + text("Subject"));
			forward.attachments.addAll(fileAttachments());
			return wrap(forward);
		case "display":
			boolean contact = isContacts(file.getParentFile());
			display(contact ? "contact" : "mail", text(contact ? "FullName" : "Subject"), recipients(false));
			return wrap(null);
		default:
			return wrap(property(name));
		}
	}

	/** Members of an in-memory mail. */
	private Variant mail(String member) {
		switch (member) {
		case "recipients":
			return wrap(collection(Kind.RECIPIENTS, members));
		case "attachments":
			return wrap(collection(Kind.COLLECTION, attachments));
		case "display":
			display(action, String.valueOf(values.get("Subject")), members);
			return wrap(null);
		default:
			return wrap(values.get(member));
		}
	}

	/** Count, Item (from 1) and, for recipients, Add. */
	private Variant collection(String member, Variant[] args) {
		switch (member) {
		case "count":
			return wrap(Integer.valueOf(members.size()));
		case "item":
			int index = arg(args, 0).getInt();
			if (index < 1 || index > members.size()) {
				throw new ComFailException("Item: index " + index + " out of range 1.." + members.size());
			}
			return wrap(members.get(index - 1));
		case "add":
			if (kind != Kind.RECIPIENTS) {
				return wrap(null);
			}
			String address = arg(args, 0).toString();
			ActiveXComponent recipient = recipient(address, address, 1);
			members.add(recipient);
			return wrap(recipient);
		default:
			return wrap(null);
		}
	}

	/** FileName and SaveAsFile of an attachment. */
	private Variant attachment(String name, String member, Variant[] args) {
		if (member.equals("saveasfile")) {
			String target = arg(args, 0).getString();
			if (target == null) {
				throw new ComFailException("SaveAsFile: no path given");
			}
			try {
				Files.copy(file.toPath(), Path.of(target), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException | RuntimeException e) {
				throw new ComFailException("SaveAsFile: cannot copy " + file + " to " + target + ": " + e);
			}
			return wrap(null);
		}
		return wrap(values.get(name));
	}

	/** Prints the display line and makes this the only selected item. */
	private void display(String what, String subject, List<ActiveXComponent> to) {
		List<String> names = new ArrayList<>();
		for (ActiveXComponent r : to) {
			Object address = r.values.get("Address");
			names.add(address == null || address.toString().isEmpty() ? String.valueOf(r.values.get("Name")) : address.toString());
		}
		String line = "Outlook displays " + what + ": " + subject;
		if (!names.isEmpty()) {
			line += " [to " + String.join("; ", names) + "]";
		}
		System.out.println(line);
		selection = List.of(this);
	}

	/** A key of the item file: SentOn as a Date, UnRead as a flag, others as text; null if missing. */
	private Object property(String key) {
		String value = text(key);
		if (value == null) {
			return null;
		}
		if (key.equalsIgnoreCase("SentOn")) {
			try {
				return new SimpleDateFormat(DATE_FORMAT).parse(value.trim());
			} catch (ParseException e) {
				return null;
			}
		}
		if (key.equalsIgnoreCase("UnRead")) {
			return Boolean.valueOf(value.trim());
		}
		return value;
	}

	/** A key of the item file as text (key in any case), read fresh; null if missing. */
	private String text(String key) {
		Properties props = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			props.load(in);
		} catch (IOException e) {
			return null;
		}
		for (String k : props.stringPropertyNames()) {
			if (k.equalsIgnoreCase(key)) {
				return props.getProperty(k);
			}
		}
		return null;
	}

	/** To (1), CC (2), BCC (3) recipients; for a reply, the sender first and no BCC. */
	private List<ActiveXComponent> recipients(boolean reply) {
		List<ActiveXComponent> list = new ArrayList<>();
		if (reply) {
			String name = text("SenderName");
			String address = text("SenderEmailAddress");
			if (name != null || address != null) {
				list.add(recipient(name == null ? address : name, address == null ? "" : address, 1));
			}
		}
		String[] keys = reply ? new String[] { "To", "CC" } : new String[] { "To", "CC", "BCC" };
		for (int type = 1; type <= keys.length; type++) {
			for (String entry : split(text(keys[type - 1]))) {
				int open = entry.indexOf('<');
				int close = entry.indexOf('>', open + 1);
				if (open >= 0 && close > open) {
					String address = entry.substring(open + 1, close).trim();
					String name = entry.substring(0, open).trim();
					list.add(recipient(name.isEmpty() ? address : name, address, type));
				} else {
					list.add(recipient(entry, entry, type));
				}
			}
		}
		return list;
	}

	/** Attachments named in the item file, lying beside it. */
	private List<ActiveXComponent> fileAttachments() {
		List<ActiveXComponent> list = new ArrayList<>();
		for (String name : split(text("Attachments"))) {
			ActiveXComponent attachment = new ActiveXComponent(Kind.ATTACHMENT, new File(file.getParentFile(), name));
			attachment.values.put("FileName", name);
			list.add(attachment);
		}
		return list;
	}

	/** A new in-memory mail. */
	private static ActiveXComponent mail(String action, String subject) {
		ActiveXComponent mail = new ActiveXComponent(Kind.MAIL, null);
		mail.action = action;
		mail.values.put("Subject", subject);
		return mail;
	}

	/** A recipient with Name, Address and Type. */
	private static ActiveXComponent recipient(String name, String address, int type) {
		ActiveXComponent recipient = new ActiveXComponent(Kind.RECIPIENT, null);
		recipient.values.put("Name", name);
		recipient.values.put("Address", address);
		recipient.values.put("Type", Integer.valueOf(type));
		return recipient;
	}

	/** A collection over the given list (shared, so Add reaches an in-memory mail). */
	private static ActiveXComponent collection(Kind kind, List<ActiveXComponent> list) {
		ActiveXComponent collection = new ActiveXComponent(kind, null);
		collection.members = list;
		return collection;
	}

	/** The entries of a directory that pass the filter, sorted by name, as objects of the kind. */
	private static List<ActiveXComponent> list(File dir, FileFilter filter, Kind kind) {
		File[] files = dir.listFiles(filter);
		List<ActiveXComponent> list = new ArrayList<>();
		if (files != null) {
			Arrays.sort(files, Comparator.comparing(File::getName));
			for (File f : files) {
				list.add(new ActiveXComponent(kind, f));
			}
		}
		return list;
	}

	/** The non-empty, trimmed parts of a ;-separated list. */
	private static List<String> split(String value) {
		List<String> parts = new ArrayList<>();
		if (value != null) {
			for (String part : value.split(";")) {
				if (!part.trim().isEmpty()) {
					parts.add(part.trim());
				}
			}
		}
		return parts;
	}

	/** Whether a file is an item: a *.properties file. */
	private static boolean isItemFile(File f) {
		return f.isFile() && f.getName().endsWith(ITEM_SUFFIX);
	}

	/** Whether a folder holds contacts. */
	private static boolean isContacts(File folder) {
		return folder != null && folder.getName().equals("Contacts");
	}

	/** The mailbox folder, named by the system property outlook.mailbox. */
	private static File root() {
		return new File(System.getProperty("outlook.mailbox", "mailbox"));
	}

	/** The argument at the index, or an empty Variant. */
	private static Variant arg(Variant[] args, int index) {
		return args != null && index < args.length && args[index] != null ? args[index] : wrap(null);
	}

	/** The Outlook object in a Variant, or null. */
	private static ActiveXComponent component(Variant v) {
		return v != null && v.toDispatch() instanceof ActiveXComponent c ? c : null;
	}
}

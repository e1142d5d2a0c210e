/*
 * Stand-in for the card company's SOAP web service at /Smkjax/SmkPort (a small working replacement).
 * It serves SOAP 1.1 over HTTP on a loopback port: the operations the app calls, answered from the
 * data in smk-data.txt, and the merchants' photos. Each reply is shaped for the app's own parser,
 * which reads a field as the text between two occurrences of its name: "<name>value</name>" where
 * the parser stops two characters before the second name, "<name>value<name>" where it stops one
 * character before it (PublicData adds the missing "/" to <title> itself).
 */
package smkpack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Loads the records of smk-data.txt once per start, split on "|" and grouped by their first field,
 * then answers on 127.0.0.1. A POST to PATH is parsed as SOAP: the first element in the Body names
 * the operation, and the first child element of each name gives an argument. The check value is
 * recomputed with encrypt over the arguments that CHECKS lists, or over the operation name, and
 * must match before reply builds the escaped <return> text. Any exception becomes a SOAP fault
 * with status 500. Argument, date and XML parse errors give S:Client, and all others give
 * S:Server. Any other request is served as a photo only if a biz record lists that path. modifyPwd
 * and preFind change the loaded card records in place, so later calls see the change until the
 * server stops.
 */
public class SmkPort {
	static final String PATH = "/Smkjax/SmkPort";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NAMESPACE = "http://smkpack/";
	static final int PAGE_SIZE = 10;

	/*
	 * Where each operation carries its check value, then the arguments the app concatenates into
	 * it; with none listed, the check is over the operation's own name.
	 */
	static final Map<String, String[]> CHECKS = Map.of(
			"login", new String[] {"arg4", "arg0", "arg1", "arg2", "arg3"},
			"queryBal", new String[] {"arg2", "arg0", "arg1"},
			"queryCardState", new String[] {"arg2", "arg0", "arg1"},
			"queryTransDetail", new String[] {"arg4"},
			"queryBiz", new String[] {"arg2"},
			"queryGg", new String[] {"arg0"},
			"modifyPwd", new String[] {"arg5", "arg0", "arg1", "arg2"},
			"preFind", new String[] {"arg2", "arg0", "arg1"},
			"queryGdqf", new String[] {"arg2"},
			"queryZlsqf", new String[] {"arg4"});

	private final HttpServer server;
	/* The records of smk-data.txt by kind, each keeping its kind as field 0; requests run one at a time. */
	private final Map<String, List<String[]>> data = new HashMap<>();

	private SmkPort(int port) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				SmkPort.class.getResourceAsStream("smk-data.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isBlank() && !line.startsWith("#")) {
					String[] record = line.split("\\|", -1);
					data.computeIfAbsent(record[0], kind -> new ArrayList<>()).add(record);
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
	}

	/* Starts a server with a fresh copy of the data on the given port (0 for any free one). */
	public static SmkPort start(int port) throws IOException {
		SmkPort smkPort = new SmkPort(port);
		smkPort.server.start();
		return smkPort;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		SmkPort smkPort = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("SmkPort serving at " + smkPort.baseUrl() + PATH + "?wsdl");
	}

	/*
	 * The check value as MainActivity.setEncrypt computes it: each char shifted by its index + 1, its
	 * low byte in hex (no leading zero), upper case.
	 */
	static String encrypt(String text) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			hex.append(Integer.toHexString((text.charAt(i) + i + 1) & 0xFF));
		}
		return hex.toString().toUpperCase();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod()) && PATH.equals(path)) {
				soap(exchange);
			} else {
				photo(exchange, path.substring(1));
			}
		}
	}

	private void photo(HttpExchange exchange, String imagePath) throws IOException {
		InputStream in = rows("biz").anyMatch(biz -> biz[7].equals(imagePath))
				? SmkPort.class.getResourceAsStream(imagePath) : null;
		if (in == null) {
			send(exchange, 404, "text/plain; charset=utf-8",
					("no photo " + imagePath).getBytes(StandardCharsets.UTF_8));
			return;
		}
		try (in) {
			send(exchange, 200, "image/png", in.readAllBytes());
		}
	}

	private void soap(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Node soapBody = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Element call = soapBody == null ? null : firstElement(soapBody);
			if (call == null) {
				throw new IllegalArgumentException("no operation in the SOAP Body");
			}
			String operation = call.getLocalName();
			Map<String, String> args = new HashMap<>();
			for (Element arg = firstElement(call); arg != null; arg = nextElement(arg)) {
				args.putIfAbsent(arg.getLocalName(), arg.getTextContent());
			}
			String[] check = CHECKS.get(operation);
			if (check == null || !NAMESPACE.equals(call.getNamespaceURI())) {
				throw new IllegalArgumentException("unknown operation {" + call.getNamespaceURI() + "}" + operation);
			}
			StringBuilder signed = new StringBuilder(check.length == 1 ? operation : "");
			for (int i = 1; i < check.length; i++) {
				signed.append(args.getOrDefault(check[i], ""));
			}
			if (!encrypt(signed.toString()).equals(args.get(check[0]))) {
				throw new IllegalArgumentException("wrong check value in " + check[0] + " of " + operation);
			}
			body = "<ns2:" + operation + "Response xmlns:ns2=\"" + NAMESPACE + "\"><return>"
					+ escape(reply(operation, args)) + "</return></ns2:" + operation + "Response>";
		} catch (Exception e) {
			status = 500;
			String code = e instanceof IllegalArgumentException || e instanceof DateTimeException
					|| e instanceof SAXException ? "S:Client" : "S:Server";
			body = "<S:Fault><faultcode>" + code + "</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></S:Fault>";
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + ENV + "\"><S:Body>" + body
				+ "</S:Body></S:Envelope>";
		send(exchange, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private String reply(String operation, Map<String, String> args) {
		String[] arg = new String[6];
		for (int i = 0; i < arg.length; i++) {
			arg[i] = args.getOrDefault("arg" + i, "");
		}
		return switch (operation) {
		case "login" -> "3".equals(arg[3]) ? merchantLogin(arg[0], arg[1]) : login(arg[0], arg[1], arg[2]);
		case "queryBal" -> balance(card(arg[0], arg[1]));
		case "queryCardState" -> cardState(card(arg[0], arg[1]));
		case "queryTransDetail" -> transactions(arg[0], Integer.parseInt(arg[1]), date(arg[2]), date(arg[3]), arg[5]);
		case "queryBiz" -> merchants(arg[1]);
		case "queryGg" -> notices();
		case "modifyPwd" -> modifyPassword(arg[0], arg[1], arg[3], arg[4]);
		case "preFind" -> preLoss(arg[0], arg[1]);
		case "queryGdqf" -> tv(arg[0].isEmpty() ? arg[1] : arg[0]);
		case "queryZlsqf" -> water(arg[0], arg[1], date(arg[2]), date(arg[3]));
		default -> throw new IllegalArgumentException("unknown operation " + operation);
		};
	}

	/* SpareMoneyInfomation reads the account number, then the big and the small purse. */
	private static String balance(String[] card) {
		return card == null ? "no" : tag("accNo", card[6]) + tag("accBal", card[7]) + tag("accBal", card[8]);
	}

	private static String cardState(String[] card) {
		return card == null ? "no" : tag("cardNo", card[3]) + tag("cardType", card[2]) + tag("cardState", card[5]);
	}

	/* User.analyzeServer reads name|card number|ID number|social security number|telephone|. */
	private String login(String id, String password, String cardType) {
		String[] card = card(id, cardType);
		if (card == null || !card[4].equals(password)) {
			return "用户名或密码错误";
		}
		String[] person = find("person", p -> p[1].equals(id));
		return String.join("|", person[2], card[3], person[1], person[3], person[4]) + "|";
	}

	private String merchantLogin(String account, String password) {
		String[] m = find("merchant", r -> r[1].equals(account));
		if (m == null || !m[2].equals(password)) {
			return "用户名或密码错误";
		}
		return tag("bizClientId", m[3]) + tag("bizId", m[4]) + tag("bizType", m[5]) + tag("bizTypeName", m[6])
				+ tag("clientId", m[7]) + tag("clientName", m[8]);
	}

	/* One page of the card's transactions within the dates and of the type ("" for all), newest first. */
	private String transactions(String cardNo, int page, LocalDate start, LocalDate stop, String type) {
		if (find("card", c -> c[3].equals(cardNo)) == null) {
			// ActivityHistory looks for this failure only in a reply that has the page fields.
			return "查询客户帐户信息失败: 无此卡号 " + cardNo + tag("pageNo", String.valueOf(page))
					+ tag("pageCount", "0");
		}
		if (page < 1) {
			throw new IllegalArgumentException("page " + page + " is before page 1");
		}
		List<String[]> found = rows("trans").filter(t -> t[1].equals(cardNo) && (type.isEmpty() || t[3].equals(type)))
				.filter(t -> {
					LocalDate day = LocalDate.parse(t[2].substring(0, 10));
					return !day.isBefore(start) && !day.isAfter(stop);
				}).sorted(Comparator.comparing((String[] t) -> t[2]).reversed()).toList();
		StringBuilder text = new StringBuilder(tag("pageNo", String.valueOf(page)))
				.append(tag("pageCount", String.valueOf((found.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, found.size()); i++) {
			String[] t = found.get(i);
			text.append(tag("accBalAft", t[8])).append(tag("acptName", t[5])).append(tag("amtIn", t[6]))
					.append(tag("amtOut", t[7])).append(tag("trCodeName", t[4])).append(tag("trDate", t[2]));
		}
		return text.toString();
	}

	private String merchants(String keyword) {
		StringBuilder text = new StringBuilder();
		rows("biz").filter(biz -> biz[2].contains(keyword)).forEach(biz -> text.append(open("biz_id", biz[1]))
				.append(tag("biz_name", biz[2])).append(open("businessclientp", biz[3])).append(open("c_tel_no", biz[4]))
				.append(open("member_remark", biz[5])).append(open("address", biz[6])).append(open("image_path", biz[7])));
		return text.toString();
	}

	/* PublicData reads the date from "发布时间：yyyy-MM-dd HH:mm:ss", leaving out the time of day. */
	private String notices() {
		StringBuilder text = new StringBuilder();
		rows("notice").sorted(Comparator.comparing((String[] n) -> n[1]).reversed()).forEach(n -> text
				.append(tag("date", "发布时间：" + n[1])).append(open("title", n[2])).append(tag("content", n[3])));
		return text.toString();
	}

	private String modifyPassword(String id, String cardType, String oldPassword, String newPassword) {
		String[] card = card(id, cardType);
		if (card == null || !card[4].equals(oldPassword)) {
			return tag("result", "1") + tag("message", card == null ? "无此卡" : "原密码错误");
		}
		card[4] = newPassword;
		return tag("result", "2") + tag("message", "密码修改成功");
	}

	private String preLoss(String id, String cardType) {
		String[] card = card(id, cardType);
		if (card == null) {
			return tag("result", "1") + tag("message", "无此卡: " + id + " " + cardType);
		}
		if (!card[5].equals("21")) {
			return tag("result", "1") + tag("message", "卡状态为" + card[5] + "，不能预挂失");
		}
		card[5] = "28";
		return tag("result", "0") + tag("message", "卡号" + card[3] + "预挂失成功");
	}

	private String tv(String userNumber) {
		String[] tv = find("tv", r -> r[1].equals(userNumber));
		if (tv == null) {
			return "查询广电用户失败: 无此用户号 " + userNumber;
		}
		return tag("accBal", tv[2]) + tag("address", tv[3]) + tag("certNo", tv[4]) + tag("userName", tv[5])
				+ tag("userid", tv[1]);
	}

	/* The unpaid months within the dates: info holds "|month|amount|late fee" for each, oldest first. */
	private String water(String company, String account, LocalDate start, LocalDate stop) {
		String[] water = find("water", r -> r[1].equals(company) && r[2].equals(account));
		if (water == null) {
			return "查询水费失败: 无此户号 " + account;
		}
		List<String[]> bills = rows("bill").filter(b -> b[1].equals(company) && b[2].equals(account))
				.filter(b -> {
					YearMonth month = YearMonth.parse(b[3]);
					return !month.isBefore(YearMonth.from(start)) && !month.isAfter(YearMonth.from(stop));
				}).sorted(Comparator.comparing((String[] b) -> b[3])).toList();
		StringBuilder info = new StringBuilder();
		bills.forEach(b -> info.append('|').append(b[3]).append('|').append(b[4]).append('|').append(b[5]));
		return tag("address", water[4]) + tag("info", info.toString()) + tag("num", String.valueOf(bills.size()))
				+ tag("userName", water[3]);
	}

	private String[] card(String id, String cardType) {
		return find("card", c -> c[1].equals(id) && c[2].equals(cardType));
	}

	private Stream<String[]> rows(String kind) {
		return data.getOrDefault(kind, List.of()).stream();
	}

	private String[] find(String kind, Predicate<String[]> test) {
		return rows(kind).filter(test).findFirst().orElse(null);
	}

	/* A date as the app sends it, "yyyy-M-d", possibly without leading zeros. */
	private static LocalDate date(String text) {
		String[] parts = text.trim().split("-");
		return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}

	/* A field whose parser stops one character before the second name. */
	private static String open(String name, String value) {
		return "<" + name + ">" + value + "<" + name + ">";
	}

	private static Element firstElement(Node parent) {
		Node child = parent.getFirstChild();
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
			child = child.getNextSibling();
		}
		return (Element) child;
	}

	private static Element nextElement(Node node) {
		Node next = node.getNextSibling();
		while (next != null && next.getNodeType() != Node.ELEMENT_NODE) {
			next = next.getNextSibling();
		}
		return (Element) next;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

/*
 * A plain stand-in for the game's server, smn.php: not the real server, only enough of it for the app
 * to run against. It uses the JDK alone, keeps everything in memory and answers each POST by its func,
 * which is the app's Globals.NETWORKTASK_ code, or getscore for the leaderboards.
 * Start it with: java stubs/SmnServer.java <port>   (the app then wants -Dsmn.server=http://127.0.0.1:<port>/smn.php)
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SmnServer
{
	// sentence word and target name pairs that the names list is drawn from
	private static final String[][] PAIRS = {
		{"ocean", "Neptune"}, {"apple", "Newton"}, {"kite", "Franklin"}, {"bulb", "Edison"}, {"moon", "Armstrong"},
		{"relativity", "Einstein"}, {"ark", "Noah"}, {"smile", "Lisa"}, {"detective", "Sherlock"}, {"hammer", "Thor"},
		{"jungle", "Tarzan"}, {"slipper", "Cinderella"}, {"arrow", "Robin"}, {"lamp", "Aladdin"}, {"wizard", "Merlin"}};
	private static final int NAMES_IN_LIST = 1000;		// the app picks pair number nextInt(1000)

	private static class Clue
	{
		int id, guessed;
		String text, sentenceWord, targetWord, giver;
		boolean reported;
	}

	private final List<Clue> clues = new ArrayList<>();
	private final Map<String, Integer> guessedSinceAsked = new HashMap<>();
	private final Map<String, long[]> scores = new HashMap<>();		// player id: guessed, given
	private final Random random = new Random();

	public static HttpServer start(int port) throws IOException
	{
		SmnServer game = new SmnServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> params = new HashMap<>();
			for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
			{
				int eq = field.indexOf('=');
				if (field.length() > 0)
					params.put(URLDecoder.decode(eq < 0 ? field : field.substring(0, eq), StandardCharsets.UTF_8),
							eq < 0 ? "" : URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
			}
			byte[] answer = game.answer(params).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(answer); }
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("game server stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/smn.php");
	}

	synchronized String answer(Map<String, String> params)
	{
		String player = params.get("playerid");
		switch (String.valueOf(params.get("func")))
		{
			case "003":		// GOTOGIVECLUE: the names list, id|sentenceword|targetword pairs joined by ^
			{
				StringBuilder names = new StringBuilder();
				for (int i = 0; i < NAMES_IN_LIST; i++)
				{
					int pair = random.nextInt(PAIRS.length);
					names.append(i == 0 ? "" : "^").append(pair).append('|').append(PAIRS[pair][0]).append('|').append(PAIRS[pair][1]);
				}
				return names.toString();
			}
			case "011":		// UPLOADCLUE: keep the clue under its giver
			{
				Clue clue = new Clue();
				clue.id = clues.size() + 1;
				clue.text = params.get("clue");
				clue.sentenceWord = params.get("sentenceword");
				clue.targetWord = params.get("targetword");
				clue.giver = player;
				clues.add(clue);
				return "OK";
			}
			case "002":		// GOTOCLUE: a clue of another player's, clueid|clue|sentenceword|targetword|times guessed|giver
			{
				List<Clue> open = new ArrayList<>();
				for (Clue clue : clues)
					if (!clue.reported && !clue.giver.equals(player))
						open.add(clue);
				if (open.isEmpty())
					return "";
				Clue clue = open.get(random.nextInt(open.size()));
				return clue.id + "|" + clue.text + "|" + clue.sentenceWord + "|" + clue.targetWord + "|" + clue.guessed + "|" + clue.giver;
			}
			case "010":		// GUESSEDCLUE: a right guess counts for the giver, a report takes the clue out
			{
				String id = params.get("clueid");
				for (Clue clue : clues)
					if (String.valueOf(clue.id).equals(id))
					{
						clue.reported |= "true".equals(params.get("report"));
						if ("true".equals(params.get("correct")))
						{
							clue.guessed++;
							guessedSinceAsked.merge(clue.giver, 1, Integer::sum);
						}
					}
				return "OK";
			}
			case "001":		// GETGUESSEDCLUES: how many of the player's clues were guessed since it last asked
			{
				Integer guessed = guessedSinceAsked.remove(player);
				return String.valueOf(guessed == null ? 0 : guessed);
			}
			case "021":		// UPLOADSCORES
				scores.put(player, new long[] {Long.parseLong(params.get("getscore")), Long.parseLong(params.get("givescore"))});
				return "OK";
			case "getscore":	// the leaderboards; the app puts the player's score text in place of the four spaces
				return "<html><body><p>    </p>" + leaderboard("Clues guessed", 0) + leaderboard("Clues given and guessed", 1) + "</body></html>";
			default:		// CHECKWEB and anything else
				return "OK";
		}
	}

	private String leaderboard(String title, int which)
	{
		List<Map.Entry<String, long[]>> players = new ArrayList<>(scores.entrySet());
		players.sort((a, b) -> Long.compare(b.getValue()[which], a.getValue()[which]));
		StringBuilder html = new StringBuilder("<h3>" + title + "</h3><ol>");
		for (Map.Entry<String, long[]> player : players.subList(0, Math.min(10, players.size())))
			html.append("<li>Player ").append(player.getKey(), 0, Math.min(8, player.getKey().length()))
				.append(": ").append(player.getValue()[which]).append("</li>");
		return html.append("</ol>").toString();
	}
}

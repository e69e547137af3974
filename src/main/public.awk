# Writes aapt's public.xml from R.java, so that each resource keeps the id that R fixes.
# R writes a style's dots as underscores (Theme_App_SplashScreen is Theme.App.SplashScreen).
BEGIN { print "<resources>" }
/static final class/ { type = $5 }
/static int/ {
  name = $4
  if (type == "style") gsub(/_/, ".", name)
  print "  <public type=\"" type "\" name=\"" name "\" id=\"" substr($6, 1, 10) "\"/>"
}
END { print "</resources>" }

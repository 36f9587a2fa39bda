/**
 * The sound holder the canvas declares a field for; no member of it is used.
 */
final class Sounds {
}

/**
 * The input controller the canvas declares a field for; no member of it is used.
 */
final class Controller {
}

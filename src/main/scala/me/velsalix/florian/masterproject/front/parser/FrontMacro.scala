/*
 * Parses FOL notation by recursive descent for the formula and sequent interpolators, with spliced
 * Formula values standing in as §i tokens. The regex splits input into §-numbers, ?-names, words
 * and single non-space characters, so ⇔ or ∈ is a token alone, and the parser consumes the mutable
 * ts list from its head.
 */
package me.velsalix.florian.masterproject.front.parser

import me.velsalix.florian.masterproject.front.fol.FOL.*

object FrontMacro {
  extension (sc: StringContext) {
    def formula(args: Formula*) = Parser(sc, args).form()
    def sequent(args: Formula*) = { val p = Parser(sc, args); Sequent(p.list(), { p.eat(); p.list() }) }
  }

  // §i marks the i-th spliced formula.
  private class Parser(sc: StringContext, args: Seq[Formula]) {
    var ts = """§\d+|\?\w+|\w+|\S""".r.findAllIn(sc.s(args.indices.map("§" + _)*)).toList
    def eat() = { val h = ts.head; ts = ts.tail; h }
    def next(s: String) = ts.headOption.contains(s) && { eat(); true }
    def list(): Vector[Formula] = if ts.headOption.forall(_ == "⊢") then Vector() else form() +: (if next(",") then list() else Vector())
    // ⇔ binds loosest, then ⇒, then ∧.
    def form(level: Int = 0): Formula = if level == 3 then unary() else {
      val (a, c) = (form(level + 1), List(Iff, Implies, And)(level))
      // Recursing at the same level makes a ⇒ b ⇒ c parse as a ⇒ (b ⇒ c).
      if next(c.name) then c(a, form(level)) else a
    }
    def unary(): Formula = eat() match {
      case "¬" => Neg(unary())
      case q @ ("∀" | "∃") => BinderFormula(ConstantLabel(q), VariableLabel(eat()), { eat(); form() })
      case "(" => val φ = form(); eat(); φ
      case m if m(0) == '§' => args(m.tail.toInt)
      // Any other token starts a binary atom: it is pushed back, then a term, an infix symbol and
      // a term are read, as in x ∈ U(z).
      case h => ts = h :: ts; val t = term(); PredicateFormula(ConstantLabel(eat()), Seq(t, term()))
    }
    def term(): Term = {
      val n = eat()
      if n(0) == '?' then Term(SchematicFunctionLabel(n.tail, 0), Nil)
      else if next("(") then { val t = Term(ConstantLabel(n), Seq(term())); eat(); t }
      else Term(if n == "∅" then ConstantLabel(n) else VariableLabel(n), Nil)
    }
  }
}

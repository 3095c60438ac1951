/*
 * Defines the first-order syntax the rest of the code builds on: labels, terms, formulas and
 * sequents, all as case classes so that equality is structural. A ConnectorLabel both constructs
 * connector formulas and serves as an extractor, so a pattern such as And(a, b) matches only a
 * ConnectorFormula labelled And with exactly two arguments. Substitution works by label: replace
 * swaps every term whose label equals the given one, and a sequent maps it over both sides.
 */
package me.velsalix.florian.masterproject.front.fol

object FOL {
  sealed trait Label { def name: String }
  case class VariableLabel(name: String) extends Label
  case class SchematicFunctionLabel(name: String, arity: Int) extends Label
  case class SchematicPredicateLabel(name: String, arity: Int)
  case class ConstantLabel(name: String) extends Label
  case class SchematicConnectorLabel(name: String, arity: Int)
  case class ConnectorLabel(name: String) extends Label {
    def apply(args: Formula*) = ConnectorFormula(this, args)
    def unapplySeq(f: Formula) = Some(f).collect { case ConnectorFormula(c, args) if c == this => args }
  }
  val Neg = ConnectorLabel("¬")
  val And = ConnectorLabel("∧")
  val Implies = ConnectorLabel("⇒")
  val Iff = ConnectorLabel("⇔")
  val Forall = ConstantLabel("∀")
  val Exists = ConstantLabel("∃")
  val Equal = ConstantLabel("=")

  case class Term(label: Label, args: Seq[Term]) {
    def ===(u: Term) = PredicateFormula(Equal, Seq(this, u))
    /**
     * The whole subterm is replaced, arguments included, whenever its label matches; replacing ?t
     * by ∅ in U(?t) gives U(∅).
     */
    def replace(l: Label, τ: Term): Term = if label == l then τ else Term(label, args.map(_.replace(l, τ)))
    override def toString = label match {
      case SchematicFunctionLabel(n, _) => s"?$n"
      case _ => label.name + (if args.isEmpty then "" else args.mkString("(", ", ", ")"))
    }
  }
  given Conversion[SchematicFunctionLabel, Term] = Term(_, Nil)

  sealed trait Formula {
    def <=>(g: Formula) = Iff(this, g)
    // Stops under a binder of `l`.
    def replace(l: Label, τ: Term): Formula = this match {
      case PredicateFormula(p, args) => PredicateFormula(p, args.map(_.replace(l, τ)))
      case ConnectorFormula(c, args) => ConnectorFormula(c, args.map(_.replace(l, τ)))
      case BinderFormula(q, x, φ) => if x == l then this else BinderFormula(q, x, φ.replace(l, τ))
    }
    override def toString: String = this match {
      // Atoms print infix, their arguments joined by the label, so Seq(x, y) under ∈ prints as x ∈
      // y.
      case PredicateFormula(p, args) => args.mkString(s" ${p.name} ")
      case Neg(a) => s"¬($a)"
      case ConnectorFormula(c, args) => args.map { case a: PredicateFormula => a.toString; case a => s"($a)" }.mkString(s" ${c.name} ")
      case BinderFormula(q, x, φ) => s"${q.name}${x.name}. $φ"
    }
  }
  case class PredicateFormula(label: ConstantLabel, args: Seq[Term]) extends Formula
  case class ConnectorFormula(label: ConnectorLabel, args: Seq[Formula]) extends Formula
  case class BinderFormula(label: ConstantLabel, bound: VariableLabel, inner: Formula) extends Formula

  case class Sequent(left: IndexedSeq[Formula], right: IndexedSeq[Formula]) {
    def map(f: Formula => Formula) = Sequent(left.map(f), right.map(f))
    def replace(l: Label, τ: Term) = map(_.replace(l, τ))
    /**
     * trim drops the blank an empty side leaves, so a sequent with no hypotheses prints as ⊢ φ.
     */
    override def toString = s"${left.mkString(", ")} ⊢ ${right.mkString(", ")}".trim
  }
  extension (u: Unit) def |-(φ: Formula) = Sequent(Vector(), Vector(φ))
}
